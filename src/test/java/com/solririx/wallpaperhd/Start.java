/*
 * Launches vitro with native graphics, then prints the gallery size, the selected wallpaper's name
 * and the three button labels. Afterwards it draws the window's decor view into a bitmap and
 * writes that bitmap out as a PNG.
 */
package com.solririx.wallpaperhd;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start command runs it. It launches vitro as the launcher would, prints
 * what the screen holds and saves a picture of the window as target/vitro.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void launch() throws Exception {
        // AsyncTasks run inline, so the selected wallpaper is decoded before the screen is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        vitro activity = Robolectric.buildActivity(vitro.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Gallery gallery = activity.findViewById(R.id.conclusion);
        String[] names = activity.getResources().getStringArray(R.array.vital);
        System.out.println("Gallery: " + gallery.getCount() + " wallpapers");
        // The name is looked up at the same array index as the gallery's selected position.
        System.out.println("Selected: " + names[gallery.getSelectedItemPosition()]);
        for (int id : new int[]{R.id.commodore, R.id.nadal, R.id.kurt}) {
            System.out.println("Button: " + ((Button) activity.findViewById(id)).getText());
        }

        View window = activity.getWindow().getDecorView();
        // Sized to the laid-out window; native graphics mode makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and quality 100 makes no difference to a
        // lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/vitro.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/vitro.png");
    }
}
