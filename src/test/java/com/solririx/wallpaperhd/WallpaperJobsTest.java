/*
 * Clicks vitro's set, save and share buttons and checks what each one produces: the system
 * wallpaper, media store rows, files in Downloads, the chooser intent and the startup screen's
 * text. Each test starts from a fresh vitro with AsyncTasks run inline, so the work of a click and
 * what it posts both finish inside click(). Tests that act as an older platform overwrite
 * Build.VERSION.SDK_INT, and restoreSdk puts the captured value back after every test.
 */
package com.solririx.wallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Set, save and share from vitro's buttons, the permission result and the startup screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperJobsTest {
    private vitro activity;
    private SharedPreferences prefs;
    /**
     * Captured when the test instance is built, before any test changes it.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void launch() {
        // Inline execution makes the set and save jobs finish during the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(vitro.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        prefs = activity.getSharedPreferences("pensacola", 0);
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling delivers whatever the job posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        // startup's content is a single TextView, so the first child holds its text.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private byte[] wall1() throws Exception {
        try (InputStream in = activity.getResources().openRawResource(R.drawable.wall1)) {
            return in.readAllBytes();
        }
    }

    /**
     * Fails unless vitro's latest started activity is startup, then builds startup from that
     * intent so its text can be read.
     */
    private Activity open() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(startup.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(startup.class, started).setup().get();
    }

    @Test
    public void setMakesTheSelectionTheWallpaperAndOpensStartup() {
        ((Gallery) activity.findViewById(R.id.conclusion)).setSelection(1);
        click(R.id.commodore);

        // Robolectric's wallpaper shadow keeps the bitmap that was set for the system screen.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        int centre = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2);
        // Selection 1 is wall2; a green channel over 100 with red under 100 at its centre
        // identifies that picture.
        assertTrue("green square of wall2", Color.green(centre) > 100 && Color.red(centre) < 100);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A set is counted once under "trenton".
        assertEquals(1, prefs.getLong("trenton", 0));
        // startup then shows the "zirconia" setting, which vitro left in "worcester".
        assertEquals(prefs.getString("zirconia", "?"), text(open()));
    }

    @Test
    public void saveOnSdk29WritesThroughMediaStoreAndOpensStartup() throws Exception {
        click(R.id.nadal);

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        // The saved name is the wallpaper's name followed by two stored settings.
        String name = "wall1" + prefs.getString("enjoyment", "") + prefs.getString("ishrat", "");
        assertEquals(name, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // Through the media store, the file's place is given as a RELATIVE_PATH under Downloads,
        // in a folder named by the nripendra string.
        assertEquals(Environment.DIRECTORY_DOWNLOADS + "/" + activity.getString(R.string.nripendra),
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // Reads back the written stream; a width of 360 shows that it decodes as the wallpaper.
        try (InputStream saved = activity.getContentResolver().openInputStream(Uri.parse("content://media/external_primary/file/1"))) {
            Bitmap jpeg = BitmapFactory.decodeStream(saved);
            assertEquals(360, jpeg.getWidth());
        }
        // startup's text ends with the saved name.
        assertTrue(text(open()).endsWith(name));
    }

    private File savedCopy() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                prefs.getString("coral", "") + prefs.getString("pipeline", "") + "wall1"
                        + prefs.getString("enjoyment", "") + prefs.getString("ishrat", ""));
    }

    /** SDK 23 to 28: Robolectric's media provider rejects the "image/*" type that the media store of those versions took. */
    private void onSdk28() {
        // restoreSdk undoes this after the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    @Test
    public void saveOnSdk28WithPermissionCopiesTheWallpaperAndRegistersIt() throws Exception {
        onSdk28();
        // With the permission already held, the save runs at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        click(R.id.nadal);

        // The file in Downloads is a byte-for-byte copy of the wall1 resource, and it is
        // registered under its absolute path in the DATA column.
        assertArrayEquals(wall1(), Files.readAllBytes(savedCopy().toPath()));
        ContentValues registered = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(savedCopy().getAbsolutePath(), registered.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(text(open()).endsWith(savedCopy().getName()));
    }

    @Test
    public void saveBelowSdk23CopiesTheWallpaperToDownloads() throws Exception {
        onSdk28();
        // Set after onSdk28, so its provider registration still applies while the level drops to
        // 22.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        click(R.id.nadal);

        assertArrayEquals(wall1(), Files.readAllBytes(savedCopy().toPath()));
    }

    @Test
    public void grantRunsThePendingSaveAndDenialSavesNothing() throws Exception {
        onSdk28();
        // Without the permission, the click requests it instead of saving.
        click(R.id.nadal);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A denial leaves no file.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(savedCopy().exists());

        // The grant runs the save that was held back, so the copy appears and startup is opened.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(wall1(), Files.readAllBytes(savedCopy().toPath()));
        open();
    }

    @Test
    public void shareSendsAFileProviderUriOfThePngThroughAChooser() throws Exception {
        click(R.id.kurt);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(prefs.getString("profiles", "?"), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent grants read access so that the receiving app can open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The FileProvider authority equals the application id.
        assertEquals("com.solririx.wallpaperhd", shared.getAuthority());
        assertEquals("image/png", send.getType());
        try (InputStream png = activity.getContentResolver().openInputStream(shared)) {
            // The shared PNG decodes to the wallpaper's 360-pixel width.
            assertEquals(360, BitmapFactory.decodeStream(png).getWidth());
        }
    }
}
