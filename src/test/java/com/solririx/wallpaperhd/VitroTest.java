package com.solririx.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class VitroTest {
    @Test
    public void startListsEveryWallpaperAndPreviewsTheSelectedOne() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        vitro activity = Robolectric.buildActivity(vitro.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Gallery gallery = activity.findViewById(R.id.conclusion);
        assertEquals(3, gallery.getCount());
        ImageView preview = activity.findViewById(R.id.raheem);
        BitmapDrawable shown = (BitmapDrawable) preview.getDrawable();
        assertEquals(R.drawable.wall1, shadowOf(shown.getBitmap()).getCreatedFromResId());
    }
}
