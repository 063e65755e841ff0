/*
 * Robolectric tests drive MainActivity through its start button and its permission answers, and
 * check that it asks for storage, keeps the screen on, unpacks a zipped OBB into files/data and
 * opens the image in PpssppActivity. Each test gets its own activity from the field below.
 * Unpacking runs off the main thread and posts back to it, so some tests sleep and idle the main
 * looper in a loop until a result shows. opened() turns started intents into the one aimed at
 * PpssppActivity, or null.
 */
package com.elmevo.NarutoUltimateNinja;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ppsspp.ppsspp.PpssppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so the permission request and
     * window flags are already in place when a test begins.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void startsWithStartShownAndDownloadPanelHidden() {
        // The first permission requested at creation is expected to be write storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_download).getVisibility());
    }

    @Test
    public void tapOnStartOpensTheUnpackedImage() throws Exception {
        // An image already under files/data makes the tap open it directly, with no OBB needed, so
        // the intent's data is that file's URI.
        File image = new File(activity.getFilesDir(), "data/game.iso");
        assertTrue(image.getParentFile().mkdirs() && image.createNewFile());

        activity.findViewById(R.id.start).performClick();

        Intent started = opened();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(image), started.getData());
        // The keep-screen-on flag is expected to be cleared once the activity hands off and
        // finishes.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionAnswerUnpacksOnGrantAndToastsOnRefusal() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 101: a refusal toasts and leaves start clickable, while a grant makes start
        // unclickable as work begins.
        activity.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_storage_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.start).isClickable());

        activity.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.findViewById(R.id.start).isClickable());
    }

    @Test
    public void tapOnStartUnpacksTheObbThenOpensTheWholeImage() throws Exception {
        // 32 << 20 is 33,554,432 bytes (32 MiB) of random data; seed 1 makes the content
        // repeatable.
        byte[] image = new byte[32 << 20];
        new Random(1).nextBytes(image);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb("main.obb")))) {
            zip.putNextEntry(new ZipEntry("game.iso"));
            zip.write(image);
        }

        activity.findViewById(R.id.start).performClick();

        Intent started = null;
        // Polls up to 1200 × 50 ms, about 60 s; each round idles the main looper so posted
        // progress and completion run. On timeout started stays null and the next assertion
        // throws.
        for (int i = 0; i < 1200 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = opened();
        }
        File unpacked = new File(activity.getFilesDir(), "data/game.iso");
        assertEquals(Uri.fromFile(unpacked), started.getData());
        // Byte-for-byte comparison proves the whole entry was unpacked, not just the start of it.
        assertArrayEquals(image, Files.readAllBytes(unpacked.toPath()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_download).getVisibility());
        // The download panel is expected to stay visible with a whole-number percentage such as
        // "100%".
        assertTrue(((TextView) activity.findViewById(R.id.text_download)).getText().toString().matches("\\d+%"));
    }

    @Test
    public void tapOnStartWithoutAnImageInAZipObbOpensNothing() throws Exception {
        // With no OBB present the tap still makes start unclickable.
        activity.findViewById(R.id.start).performClick();
        assertFalse(activity.findViewById(R.id.start).isClickable());

        // Three bytes are not a valid zip; answering the permission with an empty array and a
        // grant retries the work, and nothing may open.
        Files.write(obb("main.obb").toPath(), new byte[]{1, 2, 3});
        activity.onRequestPermissionsResult(101, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(opened());

        // A zip holding only readme.txt is unpacked under files/data, but with no image in it
        // nothing opens; 20 × 50 ms gives it about 1 s.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb("main.obb")))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
        }
        activity.onRequestPermissionsResult(101, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(new File(activity.getFilesDir(), "data/readme.txt").exists());
        assertNull(opened());
    }

    /**
     * Peeking does not take the intent off the queue, so repeated polls keep seeing it; intents
     * for other components count as null.
     */
    private Intent opened() {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && new ComponentName(activity, PpssppActivity.class).equals(next.getComponent()) ? next : null;
    }

    /**
     * The OBB directory is Android/obb/<package> on external storage; mkdirs may return false when
     * it already exists, which is ignored.
     */
    private File obb(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + activity.getPackageName());
        dir.mkdirs();
        return new File(dir, name);
    }
}
