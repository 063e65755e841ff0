package org.ppsspp.ppsspp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for the emulator's activity: it logs the image URI it was opened with under the tag "PpssppActivity". */
public class PpssppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PpssppActivity", "open " + getIntent().getData());
    }
}
