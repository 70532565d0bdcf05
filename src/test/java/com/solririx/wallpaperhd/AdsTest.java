/*
 * Runs vitro through Launcher with a version-500 record whose start-up and browsing slots each
 * test picks. It then checks what AdManager counted under each key, which value the "well"
 * preference ends on, and how the preloaded interstitial lasts across pause, resume and destroy.
 * Every test builds the activity with Launcher.create first, because key() reads settings that
 * vitro's onCreate writes into the "pensacola" preferences. Preferences last for the whole test,
 * so a second launch sees the first one's counters.
 */
package com.solririx.wallpaperhd;

import static com.solririx.wallpaperhd.Launcher.prefs;
import static com.solririx.wallpaperhd.Launcher.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** AdManager as vitro drives it, on each network's stand-in, from a config record. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Returns the empty string for a setting that has not been written yet.
     */
    private static String key(String setting) {
        return prefs().getString(setting, "");
    }

    /** Starts a created vitro with a newer record holding these slots. */
    private static vitro start(ActivityController<vitro> controller, String startSlot, String browsingSlot) {
        // The version, 500, is the one that reaches the "sectional" preference when such a record
        // is applied.
        return Launcher.start(controller, Launcher.record(500, startSlot, browsingSlot));
    }

    @Test
    public void startUpAdOnAdMobIsShownAndCounted() {
        ActivityController<vitro> controller = Launcher.create();
        // Route 0 means no wait screen, so the AdMob interstitial shows during start and both the
        // "sherwood" and "reliably" counters reach 1.
        vitro activity = start(controller, slot("borrowers", "unit", 0), "");

        assertEquals(1, AdManager.getImpressions(activity, key("sherwood")));
        assertEquals(1, AdManager.getImpressions(activity, key("reliably")));
        assertEquals(key("commands"), key("well"));
    }

    @Test
    public void startUpAdOnFacebookIsShownWhenLoaded() {
        ActivityController<vitro> controller = Launcher.create();
        start(controller, slot("utmost", "unit", 0), "");

        // The field is private, hence reflection; show clears isAdLoaded, so false on a non-null
        // ad is what a load followed by a show leaves.
        com.facebook.ads.InterstitialAd ad = ReflectionHelpers.getStaticField(AdManager.class, "facebookInterstitialMid");
        assertNotNull(ad);
        assertFalse("loaded, then shown", ad.isAdLoaded());
    }

    @Test
    public void startUpAdOnUnityIsShownWhenReadyAndItsFinishCountsAClick() {
        ActivityController<vitro> controller = Launcher.create();
        // A Unity unit id is gameId#placementId; this test checks the click counters, which the
        // ad's finish bumps.
        vitro activity = start(controller, slot("browsing", "game#placement", 0), "");

        assertEquals(1, AdManager.getClicks(activity, key("sherwood")));
        assertEquals(1, AdManager.getClicks(activity, key("reliably")));

        // Loading the same placement again with route 0 finds it ready and shows it at once,
        // moving the "sherwood" clicks from 1 to 2.
        AdManager.loadAd("game#placement", activity, 0L, key("sherwood"));
        assertEquals("a ready placement is shown at once", 2, AdManager.getClicks(activity, key("sherwood")));
    }

    @Test
    public void aRoutedAdWaitsForSublimeAndShowsOnlyOnItsOkResult() {
        ActivityController<vitro> controller = Launcher.create();
        // A 300 ms route makes vitro start sublime for a result instead of showing the ad, and
        // "well" holds the "convince" value while it waits.
        vitro activity = start(controller, slot("borrowers", "unit", 300), "");

        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(sublime.class.getName(), route.getComponent().getClassName());
        assertEquals(key("observer"), route.getStringExtra("repairs"));
        assertEquals(key("convince"), key("well"));

        // setup runs onCreate, which posts the finishing runnable with the "stages" delay carried
        // by the route intent.
        sublime wait = Robolectric.buildActivity(sublime.class, route).setup().get();
        assertFalse(wait.isFinishing());
        // Advancing the main looper by exactly the 300 ms route fires that runnable, so sublime
        // sets RESULT_OK and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(wait.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());

        // The results are fed back to vitro by hand: a cancel leaves "well" unchanged, and only
        // the OK result shows the queued ad.
        shadowOf(activity).receiveResult(route, Activity.RESULT_CANCELED, null);
        assertEquals(key("convince"), key("well"));
        shadowOf(activity).receiveResult(route, Activity.RESULT_OK, null);
        assertEquals(key("commands"), key("well"));
    }

    @Test
    public void browsingShowsThePreloadedAdOnceEnoughThumbnailsWereViewed() {
        ActivityController<vitro> controller = Launcher.create();
        ConfigRecord record = Launcher.record(500, "", slot("borrowers", "unit", 0));
        record.descending.gone = 0;
        record.descending.entry = 100;
        vitro activity = Launcher.start(controller, record);
        // The browsing slot is preloaded during start under the "haha" key, so an ad is ready
        // before any thumbnail is viewed.
        assertTrue(AdManager.isAdReady(activity));
        assertEquals(key("haha"), AdManager.preloadAdKey);

        Gallery gallery = activity.findViewById(R.id.conclusion);
        // Ten getView calls over positions 0, 1, 2, 0 and so on count as ten thumbnail views; with
        // gone 0 and entry 100 on the record, they show the preload once, after which no ad is
        // ready.
        for (int i = 0; i < 10; i++) {
            gallery.getAdapter().getView(i % 3, null, gallery);
        }

        assertEquals(1, AdManager.getImpressions(activity, key("haha")));
        assertEquals(key("commands"), key("well"));
        assertFalse(AdManager.isAdReady(activity));
    }

    @Test
    public void aLaterResumeReloadsAUsedPreloadAndDestroyDropsIt() {
        ActivityController<vitro> controller = Launcher.create();
        start(controller, "", slot("borrowers", "unit", 0));
        // Kept to compare identities: a resume replaces the preload only after it has been used.
        InterstitialAd preloaded = AdManager.admobInterstitialLoad;

        controller.pause().resume();
        Launcher.idle();
        assertSame("a ready preload stays", preloaded, AdManager.admobInterstitialLoad);

        // Showing the ad uses it up, so the next resume loads a new interstitial, which is ready
        // once the looper has idled.
        preloaded.show();
        controller.pause().resume();
        Launcher.idle();
        assertNotSame(preloaded, AdManager.admobInterstitialLoad);
        assertTrue(AdManager.isAdReady(controller.get()));

        // Destroying vitro sets the static preload field back to null.
        controller.pause().stop().destroy();
        assertNull(AdManager.admobInterstitialLoad);
    }

    @Test
    public void shouldShowAdKeepsFirstOccurrenceIntervalAndTheLaunchCap() {
        vitro activity = Launcher.start(Launcher.create(), null);
        // The nine calls pass the same numbers; with "omcadence" at 3 they return true on calls 3,
        // 6 and 9 only.
        prefs().edit().putLong("omcadence", 3).apply();

        StringBuilder shown = new StringBuilder();
        for (int call = 1; call <= 9; call++) {
            shown.append(AdManager.shouldShowAd(activity, "cadence", 2L, 3L, 5L) ? "+" : "-");
        }
        assertEquals("--+--+--+", shown.toString());

        // With "omcadence" raised to 5, equal to the last argument, the three further calls all
        // return false.
        prefs().edit().putLong("omcadence", 5).apply();
        shown.setLength(0);
        for (int call = 10; call <= 12; call++) {
            shown.append(AdManager.shouldShowAd(activity, "cadence", 2L, 3L, 5L) ? "+" : "-");
        }
        assertEquals("---", shown.toString());
    }

    @Test
    public void theImpressionCapStopsTheStartUpAdOnTheNextLaunch() {
        ActivityController<vitro> controller = Launcher.create();
        // Impression cap 1 with interval 1: the first launch shows one ad and the second launch
        // none.
        String once = "1,9,0,1,1000," + key("borrowers") + ",unit,0";
        vitro first = start(controller, once, "");
        assertEquals(1, AdManager.getImpressions(first, key("sherwood")));

        // A fresh activity with the same preferences: the count stays at 1 and "well" ends on the
        // "pocket" value, as it also does when the considered mode skips ads.
        vitro second = start(Launcher.create(), once, "");
        assertEquals(1, AdManager.getImpressions(second, key("sherwood")));
        assertEquals(key("pocket"), key("well"));
    }
}
