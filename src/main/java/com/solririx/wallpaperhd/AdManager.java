/*
 * Shows full-screen interstitial ads from AdMob, Facebook Audience Network or Unity Ads, and keeps
 * per-day impression and click counters in the "pensacola" shared preferences file. The SDK is
 * chosen by matching the lowercased key from setAdNetwork against network names that init reads
 * from those preferences. All state is static: call init and setAdNetwork first, then either
 * loadAd (load and show at once) or preloadAd followed by isAdReady and launchAd. When a route key
 * is non-zero, the show is deferred by starting the sublime activity for a result, and
 * handleActivityResult then calls showLoadedAd. The showImmediately flag, set by showAd or
 * launchAd, decides whether showLoadedAd uses the loadAd slot or the preloadAd slot.
 */
package com.solririx.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Static-only holder: every method reads and writes the same class fields, so calls from different
 * activities share one current ad, one active network and one preferences handle.
 */
public class AdManager{
    /**
     * Network names, the error suffix and the request-code default are filled by init from
     * preferences; until init runs they are null, and facebookNetwork doubles as the "already
     * initialised" marker.
     */
    private static String requestCodeDefault, admobNetwork, facebookNetwork, unityNetwork, errorSuffix, empty, dateSeparator;
    /**
     * loadCount counts loadAd and preloadAd calls since init and is only tested for zero in
     * isAdReady; requestCode identifies the sublime activity result in handleActivityResult.
     */
    private static int loadCount = 0, requestCode;

    /**
     * Slot filled by loadAd; showLoadedAd uses it when showImmediately is true.
     */
    private static InterstitialAd admobInterstitial;
    /**
     * Slot filled by preloadAd and shown later through launchAd; isAdReady reports its loaded
     * state.
     */
    public static InterstitialAd admobInterstitialLoad;
    /**
     * facebookInterstitial is the preloadAd slot and facebookInterstitialMid the loadAd slot,
     * mirroring the two AdMob fields.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial, facebookInterstitialMid;

    /**
     * True after showAd and false after launchAd; showLoadedAd reads it to pick the loadAd slot
     * (true) or the preloadAd slot (false), including after the round trip through the sublime
     * activity.
     */
    private static boolean showImmediately;
    /**
     * The Preload ids belong to the preloaded Unity placement, the others to the one from loadAd.
     * loadAd sets loadAdKey and preloadAd sets preloadAdKey; the click callbacks count under
     * one of them.
     */
    public static String unityPlacementIdPreload = "", unityGameIdPreload = "", preloadAdKey, currentAdKey, loadAdKey;
    /**
     * Game and placement ids parsed by loadAd from its "game#placement" unit id; isAdReady clears
     * both.
     */
    public static String unityPlacementId = "", unityGameId = "";
    private static String lastAdName, adNetwork;

    /**
     * launchActivity and appContext are set only by launchAd, so toasts that use appContext depend
     * on launchAd having run first.
     */
    private static Activity launchActivity;
    private static Context appContext;
    /**
     * Set by loadAd and preloadAd; isAdReady and launchAd compare its class name with the
     * requesting activity, and the ad callbacks use it for Unity shows and for rebinding prefs.
     */
    private static Activity currentActivity;
    private static AdRequest adRequest;
    private static Context toastContext;
    /**
     * Reassigned by almost every method from whichever activity was passed in; showLoadedAd and
     * handleActivityResult have no activity argument and rely on the last assignment.
     */
    private static SharedPreferences prefs;
    /**
     * Key of the ad most recently sent to be shown, set by launchAd and showAd.
     */
    public static String pendingAdKey;
    public static void setAdNetwork(String networkKey){
        // The comparisons with the stored network names use equals, which is case-sensitive, so a
        // stored name must be lowercase to ever match; an unmatched key falls into the branches
        // that toast the "visions" message.
        adNetwork = networkKey.toLowerCase();
    }
    public static void init(Activity activity){
        // Runs only once per process: the first call sets facebookNetwork to a non-null string (at
        // least the empty default), so every later call returns here.
        if(facebookNetwork!=null){
            return;
        }
        prefs = activity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);
        loadCount = 0;
        empty = "";
        errorSuffix  = prefs.getString("marathon",empty);
        requestCodeDefault = prefs.getString("finishing",empty);
        facebookNetwork = prefs.getString("utmost",empty);
        admobNetwork = prefs.getString("borrowers",empty);
        unityNetwork = prefs.getString("browsing",empty);
        // The stored "believe" value, or the "finishing" default, must parse as an int; otherwise
        // parseInt throws NumberFormatException out of init, since nothing here catches it.
        requestCode = Integer.parseInt(prefs.getString("believe",requestCodeDefault));
        // java.sql.Date.toString gives yyyy-mm-dd, so removing this separator yields the yyyymmdd
        // part of every daily counter key.
        dateSeparator = "-";
    }

    // Counters are stored per day: prefix + date without separators + ad key
    public static long getImpressions(Activity activity,String adKeyE){
        // Key is "sketches" + yyyymmdd + adKeyE, so counts reset each day simply because a new key
        // is read; a key never written yields the default 0.
        String adNameImpression = "sketches"+new Date(System.currentTimeMillis()).toString().replace(dateSeparator,empty)+adKeyE;
        prefs = activity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);
        return prefs.getLong(adNameImpression,0);
    }
    public static long getClicks(Activity activity,String adKeyE){
        // Same scheme with the "gases" prefix; these click counters are written by the ad
        // callbacks in loadAd and preloadAd.
        String adNameClick = "gases"+new Date(System.currentTimeMillis()).toString().replace(dateSeparator,empty)+adKeyE;
        prefs = activity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);
        return prefs.getLong(adNameClick,0);
    }
    /**
     * Counts one call per adKeyE and returns true on the firstOccurance-th call after the first,
     * then on every interval-th call after it, while the "om" counter stays below maxImpressions.
     * All Long arguments must be non-null, since unboxing a null throws NullPointerException.
     */
    public static Boolean shouldShowAd(Activity activity,String adKeyE,Long firstOccurance,Long interval,Long maxImpressions){
        prefs = activity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String adKey = "daarun"+adKeyE;
        // The call counter is incremented and saved before the decision, so every call advances it
        // whether or not an ad is shown.
        Long adCall = prefs.getLong(adKey,0)+1;
        editor.putLong(adKey,adCall);
        editor.apply();

        prefs = activity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);

        String sketchesKey = "om"+adKeyE;
        Long referenceSketches = prefs.getLong(sketchesKey,0);

        // Example with firstOccurance 2 and interval 3: calls 1 and 2 fail adCall > 2; call 3
        // gives target 0 (shown), calls 4 and 5 give 1 and 2 (skipped), call 6 gives 3 (shown). An
        // interval of 0 makes the remainder throw ArithmeticException.
        Long target = adCall-firstOccurance-1;
        if(adCall>firstOccurance && target%interval == 0 && referenceSketches<maxImpressions){
            return true;
        }

        return false;

    }
    /**
     * Loads an ad for the active network and shows it as soon as it is ready. The AdMob branch
     * shows through showAd, which counts an impression and honours routeNumber; the Facebook and
     * Unity branches show directly, so they record no impression and ignore routeNumber.
     */
    public static void loadAd(String adUnitId,Activity activity, Long routeNumber,String adKeyE)
    {
        prefs = activity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);
        try {
            currentActivity = activity;
            toastContext = activity;

            // Click callbacks read loadAdKey when they fire, not when the listener was created, so
            // a later loadAd changes the key that an earlier ad's clicks are counted under.
            loadAdKey = adKeyE;
            currentAdKey = adKeyE;
            // Any non-zero count lets isAdReady go on to check the network, even when the load is
            // the immediate loadAd kind.
            loadCount++;

            // adNetwork must have been set by setAdNetwork; if it is null, this equals call throws
            // NullPointerException, which the catch below only prints and toasts.
            if (adNetwork.equals(admobNetwork)) {
                admobInterstitial = new InterstitialAd(activity);
                admobInterstitial.setAdUnitId(adUnitId);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Leaving the app counts as a click. It is counted under loadAdKey,
                        // the key of the most recent loadAd, and under the aggregate "reliably"
                        // key. If the two keys are equal, the count rises only once.
                        SharedPreferences.Editor editor = prefs.edit();

                        String adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + loadAdKey;
                        long valClick = prefs.getLong(adNameClick, 0);
                        editor.putLong(adNameClick, valClick + 1);

                        adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + prefs.getString("reliably", empty);
                        valClick = prefs.getLong(adNameClick, 0);

                        editor.putLong(adNameClick, valClick + 1);
                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        System.out.println(error + errorSuffix);
                        if (prefs.getBoolean("real", false)) {
                            Toast.makeText(toastContext, error + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // Hands off to showAd with showImmediately true, so showLoadedAd picks
                        // admobInterstitial; a non-zero routeNumber first opens the sublime
                        // activity.
                        if (admobInterstitial != null) {
                            showAd(currentActivity, routeNumber,adKeyE);
                        }
                    }
                });

                admobInterstitial.loadAd(adRequest);
            } else if (adNetwork.equals(facebookNetwork)) {
                facebookInterstitialMid = new com.facebook.ads.InterstitialAd(activity, adUnitId);
                facebookInterstitialMid.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        // The "real" preference gates every debug toast in this class; with it
                        // false, errors only reach standard output or the log.
                        if (prefs.getBoolean("real", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookInterstitialMid != null) {
                            // Shown directly from the load callback rather than through showAd.
                            facebookInterstitialMid.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Counts clicks the same way as the AdMob onAdLeftApplication callback
                        // above, under loadAdKey and the "reliably" aggregate key.
                        SharedPreferences.Editor editor = prefs.edit();

                        String adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + loadAdKey;
                        long valClick = prefs.getLong(adNameClick, 0);
                        editor.putLong(adNameClick, valClick + 1);

                        adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + prefs.getString("reliably", empty);
                        valClick = prefs.getLong(adNameClick, 0);

                        editor.putLong(adNameClick, valClick + 1);
                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                facebookInterstitialMid.loadAd();

            } else if (adNetwork.equals(unityNetwork)) {
                // Expects "gameId#placementId" with exactly one '#'; "A#B" gives game "A" and
                // placement "B". String.split drops trailing empty parts, so "A#" yields one
                // element and reaches the toast branch below.
                String[] ids = adUnitId.split("#");
                unityGameId = "";
                unityPlacementId = "";
                if (ids.length == 2) {
                    unityGameId = ids[0];
                    unityPlacementId = ids[1];
                    // initialize runs only when the placement is not ready yet; the ad is then
                    // shown from onUnityAdsReady. A ready placement is shown at once.
                    if(!UnityAds.isReady(unityPlacementId)) {
                        // The same "real" preference that enables the debug toasts is passed as
                        // the SDK's test-mode argument.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementid) {

                                // Compares with the static unityPlacementId as it is when the
                                // callback fires, so clearing or changing it before then
                                // (isAdReady or a later loadAd) means this ad is not shown.
                                if (placementid.equals(unityPlacementId)) {
                                    UnityAds.show(currentActivity, unityPlacementId);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String placementid) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementid, UnityAds.FinishState state) {
                                // Completed and errored finishes both increment the click counters
                                // under loadAdKey and the aggregate key; a skipped finish changes
                                // no counter.
                                if (state == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + loadAdKey;
                                    long valClick = prefs.getLong(adNameClick, 0);
                                    editor.putLong(adNameClick, valClick + 1);

                                    adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + prefs.getString("reliably",empty);
                                    valClick = prefs.getLong(adNameClick, 0);

                                    editor.putLong(adNameClick, valClick + 1);
                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);

                                } else if (state == UnityAds.FinishState.SKIPPED) {
                                } else if (state == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + loadAdKey;
                                    long valClick = prefs.getLong(adNameClick, 0);
                                    editor.putLong(adNameClick, valClick + 1);

                                    adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + prefs.getString("reliably",empty);
                                    valClick = prefs.getLong(adNameClick, 0);

                                    editor.putLong(adNameClick, valClick + 1);
                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);

                                }

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

                                System.out.println(message);
                                if (prefs.getBoolean("real", false)) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("real", false));
                    } else {
                        UnityAds.show(currentActivity, unityPlacementId);
                    }
                } else {
                    // A malformed Unity id only produces the "visions" toast, and only when "real"
                    // is true.
                    if (prefs.getBoolean("real", false)) {
                        Toast.makeText(toastContext, prefs.getString("visions", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch(Exception e){
            System.out.println(e.getMessage());
            if (prefs.getBoolean("real", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads an ad into the preload slots without showing it; isAdReady checks those slots and
     * launchAd shows them. Callbacks count clicks under preloadAdKey instead of loadAdKey.
     */
    public static void preloadAd(String adUnitId,Activity activity,String adKeyE)
    {
        prefs = activity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);
        try {
            currentActivity = activity;
            toastContext = activity;
            // Click callbacks read this static key when they fire, so a later preloadAd redirects
            // the counts of an ad that is still on screen.
            preloadAdKey = adKeyE;
            currentAdKey = adKeyE;
            loadCount++;

            if (adNetwork.equals(admobNetwork)) {
                admobInterstitialLoad = new InterstitialAd(activity);
                admobInterstitialLoad.setAdUnitId(adUnitId);
                adRequest = new AdRequest.Builder().build();

                admobInterstitialLoad.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();

                        // Same two-counter update as the loadAd callbacks, keyed by preloadAdKey
                        // plus the "reliably" aggregate.
                        String adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + preloadAdKey;
                        long valClick = prefs.getLong(adNameClick, 0);
                        editor.putLong(adNameClick, valClick + 1);

                        adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + prefs.getString("reliably",empty);
                        valClick = prefs.getLong(adNameClick, 0);

                        editor.putLong(adNameClick, valClick + 1);
                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);

                    }
                    @Override
                    public void onAdFailedToLoad(int error) {
                        Log.e("kayak", error + errorSuffix);
                        if (prefs.getBoolean("real", false)) {
                            Toast.makeText(toastContext, error + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Nothing is shown here; the loaded ad waits in admobInterstitialLoad until
                    // showLoadedAd runs with showImmediately false.
                    @Override
                    public void onAdLoaded() {
                    }
                });


                admobInterstitialLoad.loadAd(adRequest);
            } else if (adNetwork.equals(facebookNetwork)) {
                facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, adUnitId);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("kayak", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("real", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Kept empty so the preloaded Facebook ad waits for launchAd.
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();

                        String adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + preloadAdKey;
                        long valClick = prefs.getLong(adNameClick, 0);
                        editor.putLong(adNameClick, valClick + 1);

                        adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + prefs.getString("reliably",empty);
                        valClick = prefs.getLong(adNameClick, 0);

                        editor.putLong(adNameClick, valClick + 1);
                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

                facebookInterstitial.loadAd();

            }
            else if (adNetwork.equals(unityNetwork)) {
                String[] ids = adUnitId.split("#");
                unityGameIdPreload = "";
                unityPlacementIdPreload = "";
                // A malformed Unity id in preloadAd leaves both Preload ids empty without any toast.
                if (ids.length == 2) {
                    unityGameIdPreload = ids[0];
                    unityPlacementIdPreload = ids[1];
                    // Preloading only initializes, and nothing is shown when the placement becomes
                    // ready. isAdReady and showLoadedAd use the Preload placement later.
                    if(!UnityAds.isReady(unityPlacementIdPreload)) {
                        UnityAds.initialize(currentActivity, unityGameIdPreload, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementid) {
                            }
                            @Override
                            public void onUnityAdsStart(String placementid) {
                            }
                            @Override
                            public void onUnityAdsFinish(String placementid, UnityAds.FinishState state) {
                                // Same rule as in loadAd: completed and errored finishes count as
                                // clicks, skipped ones do not.
                                if (state == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + preloadAdKey;
                                    long valClick = prefs.getLong(adNameClick, 0);
                                    editor.putLong(adNameClick, valClick + 1);

                                    adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + prefs.getString("reliably",empty);
                                    valClick = prefs.getLong(adNameClick, 0);

                                    editor.putLong(adNameClick, valClick + 1);
                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);

                                } else if (state == UnityAds.FinishState.SKIPPED) {
                                } else if (state == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + preloadAdKey;
                                    long valClick = prefs.getLong(adNameClick, 0);
                                    editor.putLong(adNameClick, valClick + 1);

                                    adNameClick = "gases" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) + prefs.getString("reliably",empty);
                                    valClick = prefs.getLong(adNameClick, 0);

                                    editor.putLong(adNameClick, valClick + 1);
                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);

                                }

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

                                System.out.println(message);
                                if (prefs.getBoolean("real", false)) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("real", false));
                    }
                }
            }
            else{
                if (prefs.getBoolean("real", false)) {
                    // Reads the "visions" text from the same preferences file, looked up through
                    // toastContext.
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("pensacola",Context.MODE_PRIVATE).getString("visions", empty), Toast.LENGTH_LONG).show();
                }
            }


        } catch (Exception e) {
            System.out.println(e.getMessage());
            // Unlike the loadAd catch, the error also goes to the log under the "kayak" tag with
            // errorSuffix appended.
            Log.e("kayak", (e.getMessage() + errorSuffix));
            if (prefs.getBoolean("real", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Returns true only when a preloadAd slot has finished loading and the asking activity has the
     * same class name as the one that last called loadAd or preloadAd; a null activity, a
     * never-set currentActivity or a zero loadCount all give false.
     */
    public static boolean isAdReady(Activity activity){
        if(currentActivity == null){
            return false;
        }
        if(activity == null){
            return false;
        }

        prefs = activity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);
        String currentActivityName = currentActivity.getLocalClassName();
        String requestingActivityName = activity.getLocalClassName();

        // Classes are compared by local class name, so a different instance of the same activity
        // class still passes.
        if(!currentActivityName.equals(requestingActivityName)){
            return false;
        }

        try {
            if (loadCount == 0) {
                return false;
            }

            if (adNetwork.equals(admobNetwork)) {
                if (admobInterstitialLoad == null) {
                    return false;
                }
                // Readiness is checked only on the preload slot; an ad loaded through loadAd does
                // not make this return true.
                return admobInterstitialLoad.isLoaded();
            }

            if (adNetwork.equals(facebookNetwork)) {
                if (facebookInterstitial == null) {
                    return false;
                }
                return facebookInterstitial.isAdLoaded();
            }

            if (adNetwork.equals(unityNetwork)){
                // As a side effect, the loadAd-side Unity ids are cleared; only the Preload
                // placement decides readiness.
                unityGameId = "";
                unityPlacementId = "";
                return UnityAds.isReady(unityPlacementIdPreload);
            }

            // Reached only when adNetwork matches none of the three stored names; the toast uses
            // appContext, which only launchAd sets.
            if (prefs.getBoolean("real", false)) {
                Toast.makeText(appContext, prefs.getString("visions", empty), Toast.LENGTH_LONG).show();
            }
            return false;
        } catch (Exception e) {
            Log.e("kayak", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("real", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    /**
     * Shows the preloaded ad, either at once or after the sublime activity returns. The parameter
     * currentAdKey hides the static field of the same name, so the static field is left unchanged
     * here.
     */
    public static void launchAd(Activity activity, long routeKey,String currentAdKey)
    {
        prefs = activity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);
        // Set before anything can fail, so showLoadedAd, whether called here or later from
        // handleActivityResult, uses the preload slots.
        showImmediately = false;
        try {
            launchActivity = activity;
            appContext = activity.getApplicationContext();
            // Needs a prior loadAd or preloadAd; with currentActivity null this throws
            // NullPointerException, which the catch logs, and nothing is counted or shown.
            String currentActivityName = currentActivity.getLocalClassName();
            String requestingActivityName = launchActivity.getLocalClassName();
            // A different activity class gets the "buttons" toast (when "real" is true) and
            // returns before any impression is counted.
            if(!currentActivityName.equals(requestingActivityName)){

                if (prefs.getBoolean("real", false)) {
                    Toast.makeText(appContext, prefs.getString("buttons", empty), Toast.LENGTH_LONG).show();
                }
                return;

            }

            pendingAdKey = currentAdKey;

            SharedPreferences.Editor editor = prefs.edit();

            // The impression is counted for the given key and for the "reliably" aggregate before
            // the show is attempted, so it is recorded even if the ad later fails to show.
            String adNameImpression = "sketches"+new Date(System.currentTimeMillis()).toString().replace(dateSeparator,empty)+currentAdKey;
            long valImpressions = prefs.getLong(adNameImpression,0);
            editor.putLong(adNameImpression,valImpressions+1);

            adNameImpression = "sketches"+new Date(System.currentTimeMillis()).toString().replace(dateSeparator,empty)+prefs.getString("reliably", empty);
            valImpressions = prefs.getLong(adNameImpression,0);

            editor.putLong(adNameImpression,valImpressions+1);
            editor.apply();

            prefs = launchActivity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);

            // A non-zero routeKey defers the show: the result must come back through
            // handleActivityResult with requestCode and RESULT_OK, otherwise no ad appears.
            if (routeKey != 0) {
                Intent intent = new Intent(appContext, sublime.class);
                intent.putExtra("stages", routeKey);
                intent.putExtra("repairs", prefs.getString("repairs", empty));
                launchActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            Log.e("kayak", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("real", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Counts an impression and shows the ad held by the loadAd slots, reached from the AdMob load
     * callback. Unlike launchAd, it does not check which activity is calling and sets
     * showImmediately to true.
     */
    public static void showAd(Activity activity,long routeKey,String currentAdKey){
        prefs = activity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);
        showImmediately = true;
        try {

            pendingAdKey = currentAdKey;

            SharedPreferences.Editor editor = prefs.edit();
            String adNameImpression = "sketches"+new Date(System.currentTimeMillis()).toString().replace(dateSeparator,empty)+currentAdKey;
            long valImpressions = prefs.getLong(adNameImpression,0);
            editor.putLong(adNameImpression,valImpressions+1);

            adNameImpression = "sketches"+new Date(System.currentTimeMillis()).toString().replace(dateSeparator,empty)+prefs.getString("reliably", empty);
            valImpressions = prefs.getLong(adNameImpression,0);

            editor.putLong(adNameImpression,valImpressions+1);
            editor.apply();

            prefs = activity.getSharedPreferences("pensacola",Context.MODE_PRIVATE);
            if (routeKey != 0) {

                // Before the detour, the "well" preference is filled from "convince"; showLoadedAd
                // later overwrites it with the "commands" value just before the ad is shown.
                prefs.edit().putString("well",prefs.getString("convince", empty)).apply();

                // The intent is built from toastContext but started from currentActivity, both set
                // by the last loadAd or preloadAd, not from the activity argument.
                Intent intent = new Intent(toastContext, sublime.class);
                intent.putExtra("stages", routeKey);
                intent.putExtra("repairs", prefs.getString("repairs", empty));
                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            if (prefs.getBoolean("real", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * AdMob slots are released by dropping the references; Facebook slots are destroyed through
     * the SDK but their fields keep pointing at them; Unity has nothing to release. Without a
     * prior setAdNetwork, it returns at once.
     */
    public static void destroyAd(Activity activity){
        try {
            if (adNetwork == null) {
                return;
            }

            if (adNetwork.equals(admobNetwork)) {
                if(admobInterstitialLoad!=null) {
                    admobInterstitialLoad = null;
                }
                if(admobInterstitial!=null) {
                    admobInterstitial = null;
                }

            } else if (adNetwork.equals(facebookNetwork)) {
                if(facebookInterstitial!=null) {
                    facebookInterstitial.destroy();
                }
                if(facebookInterstitialMid!=null) {
                    facebookInterstitialMid.destroy();
                }

            } else if (adNetwork.equals(unityNetwork)) {
                //nothing to do
            } else {
                if (prefs.getBoolean("real", false)) {
                    Toast.makeText(activity, prefs.getString("visions", empty), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("kayak", e.getMessage());
            if (prefs.getBoolean("real", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Must be forwarded from the activity's onActivityResult; only the request code read in init
     * and a RESULT_OK result trigger the pending show, so a cancelled sublime activity drops the
     * ad.
     */
    static void handleActivityResult(int requestCodeE, int resultCode, Intent data)
    {
        if (requestCodeE == requestCode && resultCode == Activity.RESULT_OK){
            showLoadedAd();
        }
    }

    /**
     * Shows whichever slot showImmediately selects, with no activity argument; it relies on prefs,
     * adNetwork and currentActivity left by earlier calls. A null slot means nothing is shown and
     * nothing is reported.
     */
    static void showLoadedAd(){
        try {
            // The "commands" value is copied into "well" right before each show, replacing the
            // "convince" value that showAd may have written.
            String well = prefs.getString("commands", empty);
            if (adNetwork.equals(admobNetwork)) {
                if (showImmediately) {

                    if(admobInterstitial!=null){
                        prefs.edit().putString("well",well).apply();
                        admobInterstitial.show();
                    }
                } else {

                    if(admobInterstitialLoad!=null){
                        prefs.edit().putString("well",well).apply();
                        admobInterstitialLoad.show();
                    }
                }

            } else if (adNetwork.equals(facebookNetwork)) {
                if (showImmediately) {

                    if(facebookInterstitialMid!=null){
                        prefs.edit().putString("well",well).apply();
                        facebookInterstitialMid.show();
                    }
                } else {

                    if(facebookInterstitial!=null){
                        prefs.edit().putString("well",well).apply();
                        facebookInterstitial.show();
                    }
                }

            } else if (adNetwork.equals(unityNetwork)) {

                // Unity has no ad object to check for null: the show is requested by placement id,
                // using the loadAd id when showImmediately is true and the Preload id otherwise.
                if (showImmediately) {
                    prefs.edit().putString("well",well).apply();
                    UnityAds.show(currentActivity, unityPlacementId);
                } else {
                    prefs.edit().putString("well",well).apply();
                    UnityAds.show(currentActivity, unityPlacementIdPreload);
                }
            }  else {
                if (prefs.getBoolean("real", false)) {
                    Toast.makeText(appContext, prefs.getString("visions", empty), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e) {
            // Errors are logged under "kayak" and toasted through appContext only when "real" is
            // true; the caller gets no signal that the show failed.
            Log.e("kayak", e.getMessage());
            if (prefs.getBoolean("real", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
