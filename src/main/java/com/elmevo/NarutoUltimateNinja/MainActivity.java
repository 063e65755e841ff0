/*
 * Unpacks a game image from this app's OBB file and opens it in the PPSSPP emulator activity,
 * whose class is loaded by name from the app's own classpath. onCreate requests write-storage
 * permission, starts the ad SDKs, keeps the screen on and wires the start button. A tap runs
 * preparing: when getFileGame already finds an image under files/data, playGame shows an ad and
 * launches the emulator. Otherwise extracting picks the first .obb and unzip unpacks it there,
 * while a background task relays progress to the bar and launches the game when unpacking
 * finishes. getFileGame rescans the directory on each call, so the files on disk are the only
 * record of whether unpacking happened.
 */
package com.elmevo.NarutoUltimateNinja;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmevo.NarutoUltimateNinja.util.AsyncTaskExecutor;
import com.elmevo.NarutoUltimateNinja.util.SmartUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Request code that onRequestPermissionsResult reacts to; a grant under it restarts
     * extraction.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 101;
    public StartAppAd startAppAd;
    private ImageView startBtn;
    private LinearLayout layoutDownload;
    private ProgressBar downloading;
    private TextView downloadingText;
    /**
     * Built once in init with a negative button that closes the activity; checkStoragePermission
     * adds a positive button before showing it.
     */
    private AlertDialog.Builder warningStoragePermission;
    /**
     * Password handed to zip4j in unzip when the archive reports itself encrypted.
     */
    private String hashKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both permission helpers act only on API 23 and above: cekpermisi asks with request code
        // 23 only when no rationale is due, and askForStoragePermission asks with code 1337
        // whenever the permission is missing.
        cekpermisi();
        askForStoragePermission();
        super.onCreate(savedInstanceState);
        // Starts StartApp with the app id string resource and an age preference of 35.
        StartAppSDK.init(this, getString(R.string.startapp_id), new SDKAdPreferences().setAge(35));
        // Keeps the display awake while a long unpack may run; playGame clears the flag before
        // handing off to the emulator.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before any tap, because playGame's showUnityAds uses the StartApp ad object
        // created here, and the Unity setup casts this context to an Activity.
        SmartUtils.init(this);
        setContentView(R.layout.activity_main);
        // This assumes the layout's adView element is a NativeExpressAdView.
        NativeExpressAdView ad = findViewById(R.id.adView);
        ad.loadAd(new AdRequest.Builder().build());
        // Needs the layout set above, since init looks up its views by id.
        init();
    }
    private void init(){
        startBtn = findViewById(R.id.start);
        startBtn.setOnClickListener(this);
        layoutDownload = findViewById(R.id.layout_download);
        // The progress panel stays hidden until extracting reveals it.
        layoutDownload.setVisibility(View.GONE);
        downloading = findViewById(R.id.downloading);
        downloading.setProgress(0);
        downloadingText = findViewById(R.id.text_download);
        warningStoragePermission = new AlertDialog.Builder(this);
        // Without cancellation the user must pick a button, and the negative one closes the
        // activity.
        warningStoragePermission.setCancelable(false);
        warningStoragePermission.setNegativeButton(getString(R.string.request_permission_storage_message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        warningStoragePermission.setMessage(getString(R.string.request_permission_storage_message));

    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the start button is registered with this listener.
            case R.id.start:
                preparing();
                break;
        }
    }

    private void preparing() {
        // An image already on disk skips unpacking entirely.
        if (getFileGame() != null) {
            playGame();
        } else {
            // The permission request is asynchronous, so extracting runs at once without waiting
            // for the user's answer.
            askForStoragePermission();
            extracting();
        }
    }

    /**
     * Returns the absolute path of the first file in files/data whose path ends in iso, cso or
     * elf, in listFiles order, or null when the directory is missing or holds no such file. For
     * example, a directory holding readme.txt and game.cso yields the path of game.cso.
     */
    private String getFileGame() {
        File dataDir = new File(getFilesDir(), "data");
        if (dataDir.exists()) {
            for (File file : dataDir.listFiles()) {
                if (file.getAbsolutePath().endsWith("iso")) {
                    return file.getAbsolutePath();
                } else if (file.getAbsolutePath().endsWith("cso")) {
                    return file.getAbsolutePath();
                } else if (file.getAbsolutePath().endsWith("elf")) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }



    private void extracting() {
        layoutDownload.setVisibility(View.VISIBLE);
        startBtn.setImageResource(R.drawable.unzip);
        startBtn.setClickable(false);
        downloading.setIndeterminate(true);
        // The OBB location is Android/obb/<package name> on primary external storage.
        File obbDir = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + getPackageName());
        // A missing or empty directory leaves the UI in its unpacking state with nothing started.
        if (obbDir.exists() && obbDir.list().length > 0) {
            for (File obb : obbDir.listFiles()) {
                if (obb.getAbsolutePath().endsWith(".obb")) {
                    unzip(obb.getAbsolutePath());
                    // Only the first .obb found is unpacked.
                    break;
                }
            }
        }
    }

    /**
     * Shows an ad first, then launches the emulator and closes this activity so that Back does not
     * return here.
     */
    private void playGame() {
        SmartUtils.showUnityAds(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // The explicit intent carries the image as a file URI with ACTION_VIEW; getFileGame is
            // called again, and both callers check beforehand that it is non-null.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File
                            (getFileGame())), this,
                    Class.forName("org.ppsspp.ppsspp.PpssppActivity")));
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkStoragePermission() {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                granted = false;
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    warningStoragePermission.setPositiveButton(getString(R.string.request_permission_storage_message), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1337);
                        }
                    });
                    warningStoragePermission.show();
                } else {
                    warningStoragePermission.setPositiveButton(getString(R.string.request_permission_storage_message), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1337);
                        }
                    });
                    warningStoragePermission.show();
                }
            }
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Only request code 101 is handled; results under any other code are ignored.
            case WRITE_EXTERNAL_STORAGE_PERMISSION: {
                // An empty result array, as happens when the request is interrupted, counts as a
                // denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    extracting();
                } else {
                    Toast.makeText(this, getString(R.string.permission_storage_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * With run-in-thread set, extractAll returns immediately and unpacks in the background. The
     * task below reads the progress monitor until the unpacking is done, publishing its percent,
     * and then opens the game. Encrypted archives get hashKey as their password. Any exception
     * during setup is only printed.
     */
    private void unzip(String path) {
        try {
            ZipFile zipFile = new ZipFile(path);
            zipFile.setRunInThread(true);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(hashKey);
            }
            // Unpacks into files/data, the same directory getFileGame scans.
            zipFile.extractAll(new File(getFilesDir(), "data").getAbsolutePath());
            // The zip4j progress monitor is the task's only parameter, read as monitor[0].
            AsyncTaskExecutor.executeConcurrently(new AsyncTask<ProgressMonitor, Integer, Boolean>() {
                // Cleared only together with the READY return, so the loop exits only through that
                // return.
                private boolean running = true;
                @Override
                protected Boolean doInBackground(ProgressMonitor... monitor) {
                    while (running) {
                        // Exceptions, including an interrupted sleep, are swallowed and polling
                        // continues.
                        try {
                            switch (monitor[0].getState()) {
                                case ProgressMonitor.STATE_READY:
                                    running = false;
                                    return true;
                                case ProgressMonitor.STATE_BUSY:
                                    // While busy, the percent done is published about every 100
                                    // ms.
                                    publishProgress(monitor[0].getPercentDone());
                                    Thread.sleep(100);
                                    break;
                            }
                        } catch (Exception e) {
                        }
                    }
                    return false;
                }
                @Override
                protected void onProgressUpdate(final Integer... progress) {
                    super.onProgressUpdate(progress);
                    // At 100 percent the bar turns indeterminate while the text keeps its last
                    // value; for 42 the bar shows 42 and the text reads 42%.
                    if (progress[0] >= 100) {
                        downloading.setIndeterminate(true);
                    } else {
                        downloading.setIndeterminate(false);
                        downloading.setProgress(progress[0]);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Locale.ENGLISH keeps the digits ASCII whatever the device
                                // locale.
                                downloadingText.setText(
                                        String.format(Locale.ENGLISH, "%d%%", progress[0]));
                            }
                        });
                    }
                }
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Resets the bar and button image before the first progress update arrives.
                    downloading.setIndeterminate(true);
                    startBtn.setImageResource(R.drawable.unzip);
                }
                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    // The Boolean result is not consulted; the launch relies on rescanning the
                    // data directory instead.
                    super.onPostExecute(aBoolean);

                    // Once the task ends, the game is launched if an image was unpacked.
                    if (getApplicationContext() != null && getFileGame() != null) {
                        playGame();
                    }
                }
            }, zipFile.getProgressMonitor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests write-storage permission with code 23 when it is missing and Android reports that
     * no rationale is due, which is the case on the first request and after the user chose not to
     * be asked again.
     */
    public void cekpermisi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},23);
                }
            }
        }
    }

    /**
     * Requests write-storage permission with code 1337 whenever it is not granted on API 23 and
     * above; below that the install-time grant applies and nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void askForStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , 1337);
            }
        }
    }
}
