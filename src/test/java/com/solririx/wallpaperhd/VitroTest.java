/*
 * Checks vitro's preview: all three wallpapers are listed with the first one previewed, and a
 * newer gallery selection cancels an older decode so that its late result cannot replace the
 * newest picture.
 */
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VitroTest {
    /**
     * Reads which drawable resource the preview bitmap was decoded from, through Robolectric's
     * bitmap shadow.
     */
    private static int previewedResource(vitro activity) {
        ImageView preview = activity.findViewById(R.id.raheem);
        return shadowOf(((BitmapDrawable) preview.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void startListsEveryWallpaperAndPreviewsTheSelectedOne() {
        // Runs decodes inline, so wall1 is already previewed when setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        vitro activity = Robolectric.buildActivity(vitro.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Gallery gallery = activity.findViewById(R.id.conclusion);
        assertEquals(3, gallery.getCount());
        assertEquals(R.drawable.wall1, previewedResource(activity));
    }

    @Test
    public void aNewerSelectionCancelsTheRunningDecode() {
        List<Runnable> decodes = new ArrayList<>();
        // Here decodes are only collected, which lets the test choose the order in which they run.
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
        vitro activity = Robolectric.buildActivity(vitro.class).setup().get();
        Gallery gallery = activity.findViewById(R.id.conclusion);
        gallery.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Each selection, after idling, queues another decode; the last one is for index 2, wall3.
        gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        // The older decodes finish last: only a cancelled one leaves the newest selection shown.
        Collections.reverse(decodes);
        decodes.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.wall3, previewedResource(activity));
    }
}
