/*
 * Runs a wallpaper gallery screen. On creation it decodes a bundled raw settings file into the
 * "pensacola" preferences, reads those keys into fields and builds the image lists and gallery. It
 * then chooses which config JSON ("rubin") to use by comparing a locally saved version
 * ("sectional") with one stored in a Firebase Realtime Database node. applyCurrentConfig turns
 * that JSON into ad decisions through AdManager and AdSlot, and the gallery adapter, maybeShowAd
 * and onResume read the same stored JSON to show a preloaded ad at counted intervals. Buttons set
 * the selected image as wallpaper, save it to Downloads or MediaStore, or share it through
 * FileProvider, with a permission round trip on older API levels, while an ImageLoadTask decodes
 * each selected full-size preview off the main thread.
 */
package com.solririx.wallpaperhd;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class vitro extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Counts adapter getView calls since the last ad check fired. The adapter resets it to 0 after
     * calling maybeShowAd, and setupViews resets it too.
     */
    int viewCount = 0;
    /**
     * resumeCount counts onResume calls since onCreate, so 1 is the resume that follows creation.
     * matchCount counts how often the adapter triggered maybeShowAd, and its value 0 selects the
     * first-threshold rule in getView.
     */
    long resumeCount, matchCount;
    RemoteConfig mLocalConfig;
    /**
     * record holds the locally saved config and its version. remoteRecord holds what
     * fetchRemoteConfig read from the database.
     */
    ConfigRecord remoteRecord, spareRecord, record;
    /**
     * newConfig is the default built from settings by createLocalConfig or uploadNewConfig.
     * currentConfig is the latest parse of the "rubin" JSON, which onResume reads without parsing
     * again.
     */
    RemoteConfig newConfig, currentConfig;
    boolean richmond;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        resumeCount = 0;
        matchCount = 0;

        // Every value read below lives in this private preferences file. loadSettings writes into
        // it through editor, so prefs and editor must both exist before that call.
        prefs = getSharedPreferences("pensacola", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // This must run first: every prefs.getString below reads keys that loadSettings has just
        // written from the raw settings file. apply() updates the in-memory preferences at once, so
        // the reads see the new values.
        loadSettings();
        // Serves as the default for every missing key and as the marker for "no saved JSON" in the
        // check below.
        empty = "";

        finishing = prefs.getString("finishing", empty);
        weak = prefs.getString("weak", empty);
        wounds = prefs.getString("wounds", empty);
        bars = prefs.getString("bars", empty);
        city = prefs.getString("mango", empty);
        pocket = prefs.getString("pocket", empty);
        startUpAdKey = prefs.getString("sherwood", empty);
        preloadAdKey = prefs.getString("haha", empty);
        spelled = prefs.getString("spelled", empty);
        rockville = prefs.getString("rockville", empty);
        mandir = prefs.getString("mandir", empty);
        propose = prefs.getString("propose", empty);
        clarke = prefs.getString("clarke", empty);
        parimal = prefs.getString("parimal", empty);
        databasePath = prefs.getString("orleans", empty);
        commands = prefs.getString("commands", empty);
        convince = prefs.getString("convince", empty);
        considered = prefs.getString("considered", empty);
        dorothy = prefs.getString("dorothy", empty);
        marathon = prefs.getString("marathon", empty);
        berlin = prefs.getString("berlin", empty);
        cacheDirName = prefs.getString("falls", empty);
        enjoyment = prefs.getString("enjoyment", empty);
        pipeline = prefs.getString("pipeline", empty);
        voyeurweb = prefs.getString("voyeurweb", empty);
        pathSeparator = prefs.getString("vintage", empty);
        randomly = prefs.getString("randomly", empty);
        ishrat = prefs.getString("ishrat", empty);
        checkout = prefs.getString("checkout", empty);
        dateColumn = prefs.getString("starring", empty);
        mimeTypeColumn = prefs.getString("call", empty);
        herd = prefs.getString("herd", empty);
        resourceType = prefs.getString("yachts", empty);

        chooserTitle = prefs.getString("profiles", empty);

        // Missing numeric keys fall back to the "finishing" string, and Long.parseLong throws
        // NumberFormatException on text that is not a number, which would end onCreate here.
        floristsCount = Long.parseLong(prefs.getString("florists", finishing));
        haady = Long.parseLong(prefs.getString("haady", finishing));

        // floristsMax is parsed from the same key as floristsCount and bounds every random draw
        // below, so it must be positive: Random.nextInt throws IllegalArgumentException for 0 or
        // less.
        floristsMax = Integer.parseInt(prefs.getString("florists", finishing));

        try {
            this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        viewCount = 0;
        AdManager.init(this);

        // pick is a uniform draw in 1..floristsMax, and applyCurrentConfig clears "secretion" when
        // pick exceeds the config's approved value. For example, with floristsMax 100 and approved
        // 30, draws 31 to 100 turn ads off, which is about 70 of every 100 launches.
        pick = new Random().nextInt(floristsMax) + 1;


        // A fresh editor batches the per-launch state: "toolbar" is incremented across launches,
        // while "trenton", "salomon" and "historical" restart at 0 each launch.
        editor = prefs.edit();

        editor.putString("well", pocket);

        editor.putLong("toolbar", prefs.getLong("toolbar", 0) + 1);
        editor.putLong("trenton", 0);
        editor.putLong("salomon", 0);
        editor.putLong("historical", 0);

        // Each ad-related key gets its own preference, prefixed with "om", holding a fresh draw in
        // 1..floristsMax for this launch.
        editor.putLong("om" + bars, new Random().nextInt(floristsMax) + 1);

        editor.putLong("om" + city, new Random().nextInt(floristsMax) + 1);

        editor.putLong("om" + startUpAdKey, new Random().nextInt(floristsMax) + 1);

        editor.putLong("om" + preloadAdKey, new Random().nextInt(floristsMax) + 1);

        editor.putLong("om" + rockville, new Random().nextInt(floristsMax) + 1);

        editor.putLong("om" + mandir, new Random().nextInt(floristsMax) + 1);

        editor.putLong("om" + clarke, new Random().nextInt(floristsMax) + 1);

        editor.putLong("om" + parimal, new Random().nextInt(floristsMax) + 1);

        // secretion starts true on every launch and is cleared only in applyCurrentConfig. Every
        // ad gate below checks it.
        editor.putBoolean("secretion", true);

        // real is reset here and set true in applyCurrentConfig when mozambique equals considered.
        // While it is true, the error paths show their message in a toast.
        editor.putBoolean("real", false);

        editor.putString("repairs", prefs.getString("observer", empty));

        // apply() updates the in-memory preferences at once, so the later reads in this method and
        // in applyCurrentConfig already see these values.
        editor.apply();


        prefs = getSharedPreferences("pensacola", Context.MODE_PRIVATE);

        // Initialize, view references and preferences
        setupViews();
        Gson gson = new Gson();

        // rubin holds the config JSON and sectional its version. createLocalConfig and
        // fetchRemoteConfig always write the two together.
        String json = prefs.getString("rubin", empty);

        record = new ConfigRecord();
        // A savedVersion of 0 means no usable config is stored yet. That case writes the defaults
        // and treats their version as floristsCount.
        savedVersion = 0L;

        if (!json.equals(empty)) {
            record.descending = gson.fromJson(json, RemoteConfig.class);
            savedVersion = prefs.getLong("sectional", 0);
            record.dirt = savedVersion;
        }
        // Also reached when a JSON exists but sectional is 0. createLocalConfig then overwrites
        // both keys.
        if (savedVersion == 0) {
            createLocalConfig();
            savedVersion = floristsCount;
        }

        // Without a network, and on every failure path below, the stored config is applied only
        // when savedVersion >= floristsCount. A device holding an older saved version therefore
        // shows no ads until a remote read succeeds.
        if (isNetworkConnected()) {
            try {
                if (isPlayServicesAvailable(this)) {
                    remoteVersion = null;
                    database = FirebaseDatabase.getInstance();
                    // The node path is databasePath followed by the "debris" preference, and its
                    // "dirt" child holds the version number.
                    versionRef = database.getReference(databasePath + prefs.getString("debris", empty)).child("dirt");
                    remoteLoaded = false;

                    database.getReference(databasePath + prefs.getString("debris", empty)).child("dirt")
                            .addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            remoteLoaded = true;
                                            // A missing node yields null. Defaults are then
                                            // uploaded, and the remote version is taken to be
                                            // floristsCount without waiting for the write.
                                            remoteVersion =  dataSnapshot.getValue(Long.class);

                                            if(remoteVersion == null)
                                            {
                                                uploadNewConfig();
                                                remoteVersion = floristsCount;
                                            }

                                            // Equal versions mean the local JSON is current.
                                            // Otherwise a remote version of 999 keeps the local
                                            // copy while it is at least floristsCount: with
                                            // floristsCount 3, saved 5 and remote 999, the local
                                            // config is applied and nothing is fetched. Any other
                                            // mismatch fetches the whole record.
                                            if(remoteVersion.longValue() == savedVersion.longValue())
                                            {
                                                applyCurrentConfig();
                                            }

                                            else
                                                if(remoteVersion ==999&&savedVersion>=floristsCount)
                                                    applyCurrentConfig();

                                                else
                                                    fetchRemoteConfig();
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            // On a failed read the error text is toasted only
                                            // while real is set, and the local config is used if
                                            // its version is recent enough.
                                            remoteLoaded = true;

                                            if(getSharedPreferences("pensacola", Context.MODE_PRIVATE).getBoolean("real",false))

                                            Toast.makeText(vitro.this, databaseError.getMessage(),
                                                    Toast.LENGTH_LONG).show();
                                            if(savedVersion>=floristsCount)
                                                applyCurrentConfig();
                                        }
                                    }
                            );
                }

                else
                {
                    // If Play services are unavailable, the same fallback as a failed read
                    // applies.
                    if(getSharedPreferences("pensacola", Context.MODE_PRIVATE).getBoolean("real",false))

                    Toast.makeText(vitro.this, "jehangir",
                            Toast.LENGTH_LONG).show();
                    if(savedVersion>=floristsCount)
                        applyCurrentConfig();
                }
            }catch(Exception e)
            {
                // Any exception while setting up the read, including a parse failure inside
                // uploadNewConfig, also ends in the same fallback.
                if(getSharedPreferences("pensacola", Context.MODE_PRIVATE).getBoolean("real",false))
                Toast.makeText(vitro.this, e.getMessage(),
                        Toast.LENGTH_LONG).show();
                if(savedVersion>=floristsCount)
                applyCurrentConfig();
            }

        }
        else
            if(savedVersion>=floristsCount)
            applyCurrentConfig();
    }

    /**
     * The answer arrives in onRequestPermissionsResult, which uses pendingAction to decide what to
     * resume.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode
        );
    }

    /**
     * Builds the same defaults as createLocalConfig, but writes them with version floristsCount to
     * the database node rather than to local preferences. Each numeric field falls back to the
     * empty string, so Long.parseLong throws if its key is missing. setValue is asynchronous, so
     * the caller goes on without waiting for it.
     */
    private void uploadNewConfig() {
        newConfig = new RemoteConfig();
        newConfig.approved = Long.parseLong(prefs.getString("parashar", empty));

        newConfig.dishes = 0L;

        newConfig.gone = Long.parseLong(prefs.getString("sivanta", empty));

        newConfig.entry = Long.parseLong(prefs.getString("noah", empty));

        newConfig.mackenzie = Long.parseLong(prefs.getString("lenders", empty));

        newConfig.stocked = prefs.getString("assumption", empty);

        newConfig.byrd = prefs.getString("bikini", empty);

        newConfig.meanings = prefs.getString("paandu", empty);

        newConfig.mozambique = dorothy;
        // All eight zimbabwe slot strings start empty. AdSlot is built from these strings, and the
        // null checks elsewhere also fall back to an empty string.
        newConfig.zimbabwe11 = empty;
        newConfig.zimbabwe12 = empty;
        newConfig.zimbabwe21 = empty;
        newConfig.zimbabwe22 = empty;
        newConfig.zimbabwe31 = empty;
        newConfig.zimbabwe32 = empty;
        newConfig.zimbabwe41 = empty;
        newConfig.zimbabwe42 = empty;

        // ConfigRecord pairs the version dirt with the config descending, which is the shape
        // fetchRemoteConfig reads back.
        ConfigRecord newRecord = new ConfigRecord();
        newRecord.dirt = floristsCount;
        newRecord.descending = newConfig;

        database.getReference(databasePath + prefs.getString("debris", empty)).setValue(newRecord);
    }

    /**
     * Stores the defaults locally as rubin JSON with sectional set to floristsCount. Afterwards
     * savedVersion equals floristsCount, so the >= checks in onCreate pass.
     */
    private void createLocalConfig() {
        newConfig = new RemoteConfig();
        newConfig.approved = Long.parseLong(prefs.getString("parashar", empty));

        newConfig.dishes = 0L;

        newConfig.gone = Long.parseLong(prefs.getString("sivanta", empty));

        newConfig.entry = Long.parseLong(prefs.getString("noah", empty));

        newConfig.mackenzie = Long.parseLong(prefs.getString("lenders", empty));

        newConfig.stocked = prefs.getString("assumption", empty);

        newConfig.byrd = prefs.getString("bikini", empty);

        newConfig.meanings = prefs.getString("paandu", empty);

        newConfig.mozambique = dorothy;
        newConfig.zimbabwe11 = empty;
        newConfig.zimbabwe12 = empty;
        newConfig.zimbabwe21 = empty;
        newConfig.zimbabwe22 = empty;
        newConfig.zimbabwe31 = empty;
        newConfig.zimbabwe32 = empty;
        newConfig.zimbabwe41 = empty;
        newConfig.zimbabwe42 = empty;

        Gson gson = new Gson();
        String json = gson.toJson(newConfig);
        editor.putLong("sectional", floristsCount);
        editor.putString("rubin", json);
        editor.apply();
        prefs = getSharedPreferences("pensacola", Context.MODE_PRIVATE);
    }


    /**
     * Reads the whole record once, replaces rubin and sectional with its contents and then applies
     * it. A null record keeps the old values and applies nothing, and a cancelled read only shows
     * a toast, so in both cases no ads are loaded on this launch.
     */
    private void fetchRemoteConfig() {
        database.getReference(databasePath + prefs.getString("debris", empty))
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                remoteRecord = dataSnapshot.getValue(ConfigRecord.class);

                                if (remoteRecord != null) {
                                    editor = prefs.edit();

                                    Gson gson = new Gson();

                                    String json = gson.toJson(remoteRecord.descending);

                                    editor.putString("rubin", json);
                                    editor.putLong("sectional", remoteRecord.dirt);
                                    editor.apply();

                                    prefs = getSharedPreferences("pensacola", Context.MODE_PRIVATE);

                                    applyCurrentConfig();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Toast.makeText(vitro.this, "innocence",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
    }

    /**
     * Gson returns null for an empty string, so rubin must be stored first. Each call path in
     * onCreate ensures this: savedVersion is nonzero only with a stored JSON, and zero triggers
     * createLocalConfig.
     */
    private void applyCurrentConfig() {
        Gson gson = new Gson();

        currentConfig = gson.fromJson(prefs.getString("rubin", empty), RemoteConfig.class);
        // A pick above approved switches ads off for the rest of the launch, since secretion is
        // set true again only in the next onCreate.
        if (pick > currentConfig.approved) {
            editor.putBoolean("secretion", false);
            editor.apply();
            prefs = getSharedPreferences("pensacola", Context.MODE_PRIVATE);
        }
        // When mozambique equals considered, real is set and both ad slots are skipped. The
        // default configs fill mozambique with dorothy.
        if (currentConfig.mozambique.equals(considered)) {
            editor.putBoolean("real", true);
            editor.apply();
            prefs = getSharedPreferences("pensacola", Context.MODE_PRIVATE);
        }
        else {
            // AdSlot is built from the string, so a missing slot is turned into an empty string
            // first.
            if (currentConfig.zimbabwe21 == null) {
                currentConfig.zimbabwe21 = "";

            }

            AdSlot startUpSlot = new AdSlot(currentConfig.zimbabwe21);
            // The ad shows only while both counters for startUpAdKey are below the config
            // limits, "come" is below 1, "secretion" is still set and shouldShowAd agrees.
            if(AdManager.getImpressions(this, startUpAdKey) < startUpSlot.impressionCap &&

                    AdManager.getClicks(this, startUpAdKey) < startUpSlot.clickCap &&

                    prefs.getLong("come", 0) < 1 && prefs.getBoolean("secretion", false) &&

                    AdManager.shouldShowAd(this, startUpAdKey, startUpSlot.firstOccurrence, startUpSlot.interval, startUpSlot.maxImpressions))
            {
                AdManager.setAdNetwork(startUpSlot.network);
                AdManager.loadAd(startUpSlot.adUnitId,this, startUpSlot.route, startUpAdKey);
            }
            if(currentConfig.zimbabwe22==null){
                currentConfig.zimbabwe22="";

            }

            // The preload slot is loaded ahead of time so that maybeShowAd and onResume can show
            // it. Unlike the startup slot, this load does not consult shouldShowAd.
            AdSlot preloadSlot = new AdSlot(currentConfig.zimbabwe22);
            if(AdManager.getImpressions(this,preloadAdKey)<preloadSlot.impressionCap&&AdManager.getClicks(this,preloadAdKey)<preloadSlot.clickCap&&prefs.getLong("come",0)<1&&prefs.getBoolean("secretion",false)){
                AdManager.setAdNetwork(preloadSlot.network);
                AdManager.preloadAd(preloadSlot.adUnitId,this,preloadAdKey);
            }
        }
    }


    /**
     * Only WRITE_EXTERNAL_STORAGE is tested. onClick uses this check only on API 28 and below.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Called from ImageLoadTask.onPostExecute so that the next result can recycle the bitmap shown
     * now.
     */
    static void setCurrentBitmap(vitro self, Bitmap bitmap) {

        self.currentBitmap = bitmap;
    }

    /**
     * ImageLoadTask clears the field through this once its bitmap is shown, so onItemSelected and
     * onDestroy then find no task to stop.
     */
    static void setLoadTask(vitro self, ImageLoadTask task) {

        self.loadTask = task;
    }

    /**
     * Streams the raw resource at imageIds[index] to setWallpaper. The index is a gallery
     * position, and the gallery's count comes from thumbIds, so both lists must line up position
     * by position.
     */
    private void setAsWallpaper(int index) {

        try {
            this.setWallpaper(this.getResources().
                    openRawResource(imageIds.get(index)));
            this.setResult(Activity.RESULT_OK);
            // reportWallpaperSet runs only after the wallpaper was set without an IOException.
            reportWallpaperSet();
        } catch (IOException ex) {

            Log.e("here", ex.getMessage());
        }
    }

    /**
     * Parses rubin again on each call and shows the preloaded ad through launchAd. The adapter's
     * getView calls it each time its view count crosses a config threshold.
     */
    private void maybeShowAd() {
        Gson gson = new Gson();

        currentConfig = gson.fromJson(prefs.getString("rubin", empty), RemoteConfig.class);

        if (currentConfig.zimbabwe22 == null) {
            currentConfig.zimbabwe22 = "";

        }
        AdSlot preloadSlot = new AdSlot(currentConfig.zimbabwe22);

        // This is the same gate as the preload block in applyCurrentConfig, with isAdReady and
        // shouldShowAd added.
        if (AdManager.getImpressions(this, preloadAdKey) < preloadSlot.impressionCap
                && AdManager.getClicks(this, preloadAdKey) < preloadSlot.clickCap
                && prefs.getLong("come", 0) < 1
                && prefs.getBoolean("secretion", false)
                && AdManager.shouldShowAd(this, preloadAdKey,preloadSlot.firstOccurrence, preloadSlot.interval, preloadSlot.maxImpressions)
                && AdManager.isAdReady(this)) {

            AdManager.launchAd(this,preloadSlot.route, preloadAdKey);
        }
    }

    /**
     * Resolves each name to a resource id of type resourceType and drops names with no match (id
     * 0). The first array fills imageIds and the second fills thumbIds, and after a drop, list
     * positions no longer match positions in the name arrays.
     */
    private void loadImageIds(Resources res, String pkgName, int thumbs, int stills) {
        String[] thumbNames = res.getStringArray(thumbs);
        String[] stillNames = res.getStringArray(stills);

        int id;
        for (String item : thumbNames) {
            id = res.getIdentifier(item, resourceType, pkgName);
            if (id != 0) {
                imageIds.add(id);
            }
        }

        for (String filename : stillNames) {
            id = res.getIdentifier(filename, resourceType, pkgName);
            if (id != 0) {
                thumbIds.add(id);
            }
        }
    }

    /**
     * The capacity of 24 is only an initial size; the lists grow to fit the arrays.
     */
    private void initImageLists() {

        thumbIds = new ArrayList<Integer>(24);
        imageIds = new ArrayList<Integer>(24);

        Resources res = this.getResources();
        String packageName = this.getApplication().getPackageName();

        // vital supplies the full images, and saveToMediaStore and saveToDownloads take imageName
        // from the same array by gallery position.
        loadImageIds(res, packageName, R.array.vital, R.array.inter);

    }

    /**
     * Records a wallpaper set and then opens startup. trenton counts per launch, because onCreate
     * resets it, while bikes keeps growing across launches.
     */
    public void reportWallpaperSet() {

        editor = prefs.edit();
        editor.putString("worcester", prefs.getString("zirconia", empty));

        editor.putLong("trenton", prefs.getLong("trenton", 0) + 1);

        editor.putLong("bikes", prefs.getLong("bikes", 0) + 1);

        editor.apply();

        prefs = getSharedPreferences("pensacola", Context.MODE_PRIVATE);


        startActivity(new Intent(this, startup.class));
    }

    /**
     * Writes a path-like string into worcester built from imageName, so the save call must run
     * first; both save paths set imageName before this is called. salomon restarts each launch,
     * while sort accumulates.
     */
    public void reportImageSaved() {

        editor = prefs.edit();

        editor.putString("worcester", prefs.getString("menu", empty) + prefs.getString("coral", empty) + pipeline + imageName + enjoyment + ishrat);

        editor.putLong("salomon", prefs.getLong("salomon", 0) + 1);

        editor.putLong("sort", prefs.getLong("sort", 0) + 1);

        editor.apply();

        prefs = getSharedPreferences("pensacola", Context.MODE_PRIVATE);


        startActivity(new Intent(this, startup.class));
    }

    @Override
    public void onClick(View v) {
        // These are the three buttons that setupViews wires to this listener. Each acts on the
        // gallery's current selection.
        switch (v.getId()) {
            case R.id.commodore:
                setAsWallpaper(gallery.getSelectedItemPosition());
                break;

            case R.id.nadal:

                // Up to API 28 the copy goes to public Downloads, which needs the permission (asked
                // for at run time from API 23). API 29 and later take the MediaStore path.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (hasStoragePermission()) {
                        saveToDownloads(gallery.getSelectedItemPosition());
                        reportImageSaved();

                    } else {
                        pendingAction = 1; // Set pending action before requesting permission
                        requestStoragePermission();
                    }
                } else {

                    saveToMediaStore(gallery.getSelectedItemPosition());
                    reportImageSaved();
                }
                break;
            case R.id.kurt:
                // On API 23 to 28 sharing waits for the write permission. On other levels it
                // shares at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (hasStoragePermission()) {
                        shareImage(gallery.getSelectedItemPosition());

                    } else {
                        pendingAction = 2; // Set pending action before requesting permission
                        requestStoragePermission();
                    }
                } else {

                    shareImage(gallery.getSelectedItemPosition());
                }
                break;
        }
    }

    /**
     * Decodes the raw image and re-encodes it as JPEG at quality 100 into a new MediaStore entry
     * under Downloads and a subfolder named by a string resource. RELATIVE_PATH requires API 29,
     * which the branch in onClick guarantees.
     */
    private void saveToMediaStore(int index) {
        InputStream rawImage = getResources().openRawResource(imageIds.get(index));
        Bitmap bitmap = BitmapFactory.decodeStream(rawImage);
        try {
            rawImage.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageName = getResources().getStringArray(R.array.vital)[index];

        String subDirectory = Environment.DIRECTORY_DOWNLOADS + File.separator + getString(R.string.nripendra);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, imageName + enjoyment + ishrat);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName + enjoyment + ishrat);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, subDirectory);

        // "external_primary" names the primary shared storage volume.
        Uri photoUri = getContentResolver().insert(MediaStore.Files.getContentUri("external_primary"), values);

        // A null Uri means nothing is written. The caller still runs reportImageSaved()
        // afterwards.
        if (photoUri != null) {
            try {
                OutputStream outputStream = getContentResolver().openOutputStream(photoUri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.i("exception", e.getMessage());

            } catch (IOException e) {
                e.printStackTrace();
                Log.i("exception", e.getMessage());
            }
        }

    }


    /**
     * Writes a PNG into a subfolder of the app cache, then offers it to other apps through the
     * FileProvider authority with read access granted. The shared file exists only if the write
     * above succeeded.
     */
    private void shareImage(int index) {
        InputStream rawImage = getResources().openRawResource(imageIds.get(index));
        Bitmap bitmap = BitmapFactory.decodeStream(rawImage);


        try {
            rawImage.close();
            File file = new File(getCacheDir(), cacheDirName);
            file.mkdirs();

            // The write path is built by string concatenation, while the shared File below is
            // built as a child of the same directory. They refer to the same file only when
            // pathSeparator is File.separator.
            FileOutputStream out = new FileOutputStream(file + pathSeparator + berlin + enjoyment + randomly);
            // PNG is lossless, so compress ignores the quality argument here.
            bitmap.compress(Bitmap.CompressFormat.PNG, floristsMax, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        File imagePath = new File(getCacheDir(), cacheDirName);
        File newFile = new File(imagePath, berlin + enjoyment + randomly);
        // getUriForFile throws IllegalArgumentException for a file outside the roots configured
        // for this authority.
        Uri contentUri = FileProvider.getUriForFile(this, "com.solririx.wallpaperhd", newFile);
        if (contentUri != null) {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FileProvider derives the MIME type from the file's extension.
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));

        }
    }

    /**
     * Ads are released first. A load task still running is cancelled, so onCancelled runs in place
     * of onPostExecute and the destroyed views are not touched.
     */
    @Override
    protected void onDestroy() {
        AdManager.destroyAd(this);
        super.onDestroy();

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    // Methods required by AdapterView.OnItemSelectedListener() interface
    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {


        // Stops a decode still in progress, so only the latest selection reaches previewView.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.stopDecoding();
        }
        // While paused is set, selecting an item starts no decode.
        if (!paused) {
            loadTask = (ImageLoadTask) new ImageLoadTask(this).execute(pos);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * The only decode task tracked at a time: it is replaced on each selection and set to null
     * when its result is shown.
     */
    ImageLoadTask loadTask;
    private Bitmap currentBitmap;
    boolean paused;
    /**
     * prefs is opened again after each apply, and editor is replaced by several methods, so they
     * always refer to the same "pensacola" file.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private ImageView previewView;
    String preloadAdKey;
    String convince;
    String parimal;
    String rockville;
    String spelled;
    String mandir;
    /**
     * startUpAdKey and preloadAdKey are the keys AdManager uses for per-slot impression and click
     * counts, and the "om" preferences are keyed by them too.
     */
    String startUpAdKey;
    private ArrayList<Integer> thumbIds;
    private ArrayList<Integer> imageIds;
    String imageName;

    String pipeline;

    String mimeTypeColumn;
    String voyeurweb;
    String cacheDirName;
    String bars;
    String chooserTitle;
    String city;
    String finishing;
    String dateColumn;
    String herd;
    String pocket;
    String checkout;
    String databasePath;

    /**
     * Version given to locally built configs, and the minimum saved version accepted when the
     * remote check fails.
     */
    long floristsCount;
    int floristsMax;
    /**
     * Random draw made once per onCreate and compared with the config's approved value.
     */
    long pick;
    String weak;
    String enjoyment;
    String wounds;

    String commands;
    long haady;
    String propose;
    private Gallery gallery;
    String considered;
    String clarke;
    String dorothy;
    String pathSeparator;
    String resourceType;
    String marathon;
    FirebaseDatabase database;
    DatabaseReference versionRef;

    // Boolean
    boolean remoteLoaded;

    /**
     * Boxed so that the null from getValue can be detected. The equality test uses longValue,
     * because == on two Long objects compares references.
     */
    Long remoteVersion, savedVersion;

    String ishrat;

    String berlin;
    /**
     * 1 means save and 2 means share. It is set before each permission request and read when the
     * result arrives.
     */
    private int pendingAction;
    String randomly;
    String empty;
    int requestCode;

    /**
     * Supplies thumbnails to the gallery and also acts as the ad trigger, because each getView
     * call counts toward showing the preloaded ad.
     */
    private class ImageAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        vitro activity;

        // Constructor
        ImageAdapter(vitro a) {

            activity = a;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {

            // The gallery's size follows thumbIds, while previews and saves index imageIds with
            // the same position.
            return thumbIds.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {



            // Before the first trigger, an ad fires once viewCount - 5 exceeds gone, that is on
            // call gone + 6: with gone 10, the 16th getView fires it. After that, it fires when
            // viewCount exceeds entry: with entry 20, every 21st call fires it.
            viewCount++;
            Gson gson = new Gson();
            // rubin is parsed on every getView, so a config stored by applyCurrentConfig or
            // fetchRemoteConfig takes effect on the next scroll. An empty rubin parses to null and
            // skips the counting.
            currentConfig = gson.fromJson(prefs.getString("rubin", empty), RemoteConfig.class);
            if (currentConfig != null) {
                if (matchCount == 0) {
                    if (!((viewCount - 5) <= currentConfig.gone))  {
                        activity.maybeShowAd();
                        activity.viewCount = 0;
                        matchCount++;
                    }
                }
                else
                if (activity.viewCount> currentConfig.entry) {
                    activity.maybeShowAd();
                    activity.viewCount = 0;
                    matchCount++;
                }
            }
            ImageView imageView;
            // A recycled view is reused as it is, and only its image is replaced.
            if (convertView == null) {
                imageView = (ImageView) inflater.inflate(R.layout.pitched, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            int thumbId = thumbIds.get(position);
            imageView.setImageResource(thumbId);

            Drawable thumb = imageView.getDrawable();

            if (thumb != null) {
                thumb.setDither(true);
            } else {

                Log.e("pertinent",
                        String.format("basavaraj", thumbId, position));
            }

            return imageView;
        }
    }

    /**
     * Decodes the full image for one gallery position in the background as ARGB_8888 and shows it
     * in previewView, recycling the bitmap it replaces.
     */
    class ImageLoadTask extends AsyncTask<Integer, Void, Bitmap> {

        //declarations
        vitro activity;
        BitmapFactory.Options decodeOptions;

        // Constructor
        ImageLoadTask(vitro a) {

            // Having a callback with the outer class
            activity = a;
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inDither = false;
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode asks BitmapFactory to stop mid-decode, and cancel(true) interrupts
         * the worker. The mCancel check in onPostExecute drops any bitmap that still arrives.
         */
        void stopDecoding() {
            decodeOptions.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }

            try {
                // If memory runs out, null is returned and the previous preview stays on screen.
                return BitmapFactory.decodeResource(activity.getResources(), imageIds.get(params[0]), decodeOptions);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            if (image == null) {
                return;
            }
            // A result arriving after cancellation is freed at once rather than shown.
            if (isCancelled() || decodeOptions.mCancel) {
                image.recycle();
                return;
            }
            // Only the latest preview is kept, so the one shown before is recycled to free its
            // memory.
            if (activity.currentBitmap != null) {
                activity.currentBitmap.recycle();
            }
            ImageView view = activity.previewView;
            view.setImageBitmap(image);
            setCurrentBitmap(activity, image);
            Drawable drawable = view.getDrawable();
            drawable.setFilterBitmap(true);
            drawable.setDither(true);
            view.postInvalidate();
            // Clears the tracked task so later selections and onDestroy find nothing to stop.
            setLoadTask(activity, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        prefs = getSharedPreferences("pensacola", Context.MODE_PRIVATE);
        resumeCount++;
        // The first resume follows onCreate, so only later resumes count as returns.
        boolean returning= resumeCount >1;

        // The first resume follows onCreate and is ignored. Later resumes (returning to the
        // activity) may show the preloaded ad.
        if(returning) {
            // stayOpen decides between refreshing the preloaded ad and finishing the activity.
            boolean stayOpen=false;
            if (resumeCount == 2) {
                stayOpen = !prefs.getString("well", empty).equals(convince);

                if (prefs.getString("well", empty).equals(convince)) {
                    stayOpen = true;
                }
            }
            if (resumeCount > 2) {
                stayOpen = true;
            }

            if (stayOpen) {
                AdSlot preloadSlot;
                if (currentConfig.zimbabwe22 == null) {
                    currentConfig.zimbabwe22 = "";

                }
                preloadSlot =  new AdSlot(currentConfig.zimbabwe22);

                    // Same caps as the preload block in applyCurrentConfig. An ad that is already
                    // ready under another key is destroyed and replaced.
                    if (AdManager.getImpressions(this, preloadAdKey) < preloadSlot.impressionCap && AdManager.getClicks(this, preloadAdKey) <preloadSlot.clickCap && prefs.getLong("come", 0) < 1 && prefs.getBoolean("secretion", false)) {
                        if (AdManager.isAdReady(this)) {
                            // When isAdReady holds, no ad is loaded if AdManager's preloadAdKey already
                            // equals this one.
                            // Otherwise destroyAd runs first.
                            if (!AdManager.preloadAdKey.equals(preloadAdKey)) {

                                AdManager.destroyAd(this);

                                AdManager.setAdNetwork(preloadSlot.network);
                                AdManager.preloadAd(preloadSlot.adUnitId, this, preloadAdKey);
                            }
                        } else {


                            AdManager.setAdNetwork(preloadSlot.network);
                            AdManager.preloadAd(preloadSlot.adUnitId, this, preloadAdKey);
                        }
                    }


            }
            if (!stayOpen) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, which is WRITE_EXTERNAL_STORAGE given the request order.
        // A denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (pendingAction == 1) {
                saveToDownloads(gallery.getSelectedItemPosition());
                reportImageSaved();
            }
            if (pendingAction == 2) {
                shareImage(gallery.getSelectedItemPosition());

            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to AdManager, and super is not called.
        AdManager.handleActivityResult(requestCode, resultCode, data);
    }


    /**
     * Finds the resource again by name rather than through imageIds, so the name array's position
     * decides which file is copied. The bytes are copied unchanged, unlike the re-encoded
     * MediaStore path.
     */
    private void saveToDownloads(int index) {
        imageName = getResources().getStringArray(R.array.vital)[index];
        final int imageId = getResources().getIdentifier(imageName, resourceType, getPackageName());

        File downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The target is the Downloads folder plus pathSeparator, the "coral" preference, pipeline,
        // the image name and the two suffixes.
        String imagePathString = downloadsDirectory.getAbsolutePath() + pathSeparator + prefs.getString("coral", empty);

        String imagePath = imagePathString + pipeline + imageName + enjoyment + ishrat;
        File finalImagePath = new File(imagePath);

        InputStream is = getResources().openRawResource(imageId);

        // Copy the raw image resource into the downloads folder
        try {
            copyToFile(is, finalImagePath);
            // The file is registered with MediaStore only after the copy completed without an
            // IOException.
            registerImage(finalImagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Creates the parent folders if needed, then copies the stream in 1 KB chunks. Both streams
     * are closed once the copy completes.
     */
    public void copyToFile(InputStream is, File targetFile) throws IOException {

        File dir = targetFile.getParentFile();
        dir.mkdirs();
        targetFile.createNewFile();

        // Saving the same name again replaces the existing file.
        FileOutputStream fos = new FileOutputStream(targetFile);
        byte[] buf = new byte[1024];
        int read;
        // read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
        while ((read = is.read(buf)) > 0) {


            fos.write(buf, 0, read);
        }
        is.close();
        fos.close();


    }

    /**
     * Registers the given file as an image in the media store.
     */
    private void registerImage(File targetFile) {

        ContentValues values = new ContentValues();

        // The column names come from settings values rather than MediaStore constants, so the
        // insert follows whatever those strings hold.
        values.put(pipeline + checkout, targetFile.getAbsolutePath());

        values.put(mimeTypeColumn, berlin + "/*");

        values.put(dateColumn, System.currentTimeMillis());

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the directory already exists or was created, and false only when mkdirs
     * fails.
     */
    public static boolean makeDirectory(String dirpath) {
        boolean returnValue = true;
        File file = new File(dirpath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                returnValue = false;
                Log.e("partnering :: ", "doctor");
            }
        }
        return returnValue;
    }
    /**
     * Only SUCCESS counts. Any other state, such as an update being required, returns false and
     * sends onCreate to its offline fallback.
     */
    public boolean isPlayServicesAvailable(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return (resultCode == ConnectionResult.SUCCESS);
    }



    // Decodes the hex, XOR-encoded raw settings file and stores each quoted key/value pair in the preferences
    private String loadSettings(){



        // The whole file is read in one call into a buffer sized by available().
        BufferedReader reader = null;

        try{
            InputStream is = this.getResources().openRawResource(R.raw.spanish);

            reader = new BufferedReader(new InputStreamReader(is));
            char[] data = new char[is.available()];
            reader.read(data);
            reader.close();
            String encoded = new String(data);

            // xorToHex returns a hex string, and xorDecode uses that string's characters, not the
            // bytes they spell, as its key.
            String settings=xorDecode(encoded, xorToHex("com.solririx.wallpaperhdgoogle","dhrepapllaw.repapllaweuqsomrepapllaw.moc"));

            editor = prefs.edit();



            // Each line needs at least two quoted strings: the first becomes the key and the
            // second the value. For example, "a" : "b" splits into "", "a", " : ", "b", giving key
            // a and value b. Lines with fewer quotes are skipped, and a trailing \r sits outside
            // the quotes and so does not reach keys or values.
            String lines[] = settings.split("\n");
            for(int i = 0; i < (lines.length); i++){
                String[] quoted = lines[i].split("\"");
                if(quoted.length>3) {
                    String key = quoted[1];
                    String value = quoted[3];
                    editor.putString(key, value);
                }
            }
            // A single apply stores every pair at once, before onCreate reads any of them.
            editor.apply();

            prefs = getSharedPreferences("pensacola", Context.MODE_PRIVATE);
        } catch (IOException ex) {
            Log.e("ContentValues", ex.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        return "";

    }



    /**
     * Must run after loadSettings, because loadImageIds needs resourceType. It sets the layout,
     * fills both lists and wires the gallery and the three buttons to this activity.
     */
    private void setupViews() {
        viewCount = 0;
        this.setContentView(R.layout.innings);
        initImageLists();

        gallery = this.findViewById(R.id.conclusion);

        // The adapter reads thumbIds, so initImageLists must run first.
        ImageAdapter imgAdapter = new ImageAdapter(this);

        gallery.setAdapter(imgAdapter);

        gallery.setOnItemSelectedListener(this);

        // Selection callbacks then arrive only when a fling settles, so a fast fling starts one
        // decode instead of one per item passed.
        gallery.setCallbackDuringFling(false);

        this.findViewById(R.id.commodore).setOnClickListener(this);

        this.findViewById(R.id.nadal).setOnClickListener(this);
        this.findViewById(R.id.kurt).setOnClickListener(this);
        previewView = this.findViewById(R.id.raheem);


    }


    /**
     * Reads h as hex pairs and XORs each byte with key character i/2, doubling k until it covers
     * half the length of h. For example, pair "4A" with key char '0' (0x30) gives 0x7A, 'z'. An
     * odd-length h throws StringIndexOutOfBoundsException on its last pair.
     */
    private static String xorDecode(String h, String k) {
        StringBuilder strBuilder = new StringBuilder();
        int c = 0;

        while (k.length() < h.length() / 2) k = k + k;

        for (int i = 0; i < h.length(); i += 2) {
            c = Integer.parseInt(h.substring(i, i + 2), 16);
            strBuilder.append((Character.toString((char) (c ^ k.charAt(i / 2)))));
        }
        return strBuilder.toString();


    }
    /**
     * Builds the hex key for xorDecode by XORing each char of str1 with str2, repeating str2 as
     * needed. For example, 'a' (0x61) ^ 'b' (0x62) = 0x03, which is padded to "03". The output is
     * two hex digits per char of str1 as long as each XOR stays within 0..0xFF.
     */
    private static String xorToHex(String str1, String str2) {
        String str3="";

        while (str2.length() < str1.length()) str2=str2+str2;

        for (int i = 0; i < str1.length(); i++) {
            String s = Integer.toHexString(Integer.valueOf(str1.charAt(i)) ^ Integer.valueOf(str2.charAt(i)));
            s = (s.length() < 2 ? "0" : "") + s;
            str3 = i == 0 ? s : str3 + s;
        }

        return str3;
    }

    /**
     * Checks only that the active network reports itself connected. If the database turns out to
     * be unreachable, the read ends in onCancelled.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
