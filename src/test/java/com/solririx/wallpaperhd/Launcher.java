package com.solririx.wallpaperhd;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Launches vitro on a device with Play services: create() runs onCreate, which decodes the
 * settings and asks the database for the version; start() puts the record in the database before
 * that answer, waiting on the main looper, is read.
 */
class Launcher {
    static ActivityController<vitro> create() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(vitro.class).create();
    }

    static vitro start(ActivityController<vitro> controller, ConfigRecord record) {
        FirebaseDatabase.getInstance().getReference(recordPath()).setValue(record);
        controller.start().resume().visible();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String recordPath() {
        return prefs().getString("orleans", "") + prefs().getString("debris", "");
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pensacola", 0);
    }

    /** A record whose config lets every launch run ads, with the start-up and browsing slots given. */
    static ConfigRecord record(long version, String startSlot, String browsingSlot) {
        RemoteConfig config = new RemoteConfig();
        config.approved = Long.parseLong(prefs().getString("florists", ""));
        config.mozambique = prefs().getString("dorothy", "");
        config.zimbabwe21 = startSlot;
        config.zimbabwe22 = browsingSlot;
        ConfigRecord record = new ConfigRecord();
        record.dirt = version;
        record.descending = config;
        return record;
    }

    /** A slot with room for several impressions and clicks, shown on every call. */
    static String slot(String networkSetting, String unitId, long route) {
        return "9,9,0,1,1000," + prefs().getString(networkSetting, "") + "," + unitId + "," + route;
    }
}
