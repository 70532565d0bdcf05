/*
 * Reads and writes the record at the database path that Launcher builds from two settings. It
 * checks that a first launch stores a default, that a newer record is cached and applied, and that
 * the considered mode turns the ads off. It also checks how AdSlot parses a slot string, including
 * the empty one.
 */
package com.solririx.wallpaperhd;

import static com.solririx.wallpaperhd.Launcher.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The version check against the database, the default record and applying the config. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Set by the listener below once the main looper has idled.
     */
    private ConfigRecord stored;

    @Test
    public void firstLaunchStoresTheDefaultRecord() {
        // A null record leaves the path empty, so vitro writes its default record there.
        Launcher.start(Launcher.create(), null);

        FirebaseDatabase.getInstance().getReference(Launcher.recordPath()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored = snapshot.getValue(ConfigRecord.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Launcher.idle();

        assertNotNull(stored);
        // The default's version, mozambique and gone come from stored settings; the version is the
        // same "florists" number that Launcher uses as approved.
        assertEquals(Long.parseLong(prefs().getString("florists", "")), stored.dirt);
        assertEquals(prefs().getString("dorothy", "?"), stored.descending.mozambique);
        assertEquals(Long.parseLong(prefs().getString("sivanta", "")), stored.descending.gone);
    }

    @Test
    public void aNewerRecordIsFetchedCachedAndApplied() {
        ActivityController<vitro> controller = Launcher.create();
        ConfigRecord record = Launcher.record(500, "", "");
        // Approved 0 puts the pick above it, which must turn the "secretion" flag off.
        record.descending.approved = 0;

        Launcher.start(controller, record);

        assertEquals(500, prefs().getLong("sectional", 0));
        // The cache holds exactly Gson's JSON of the config, so it changes whenever a field name
        // or value does.
        assertEquals(new Gson().toJson(record.descending), prefs().getString("rubin", ""));
        assertFalse("a pick above approved stops the ads", prefs().getBoolean("secretion", true));
    }

    @Test
    public void theConsideredModeTurnsOnRealAndSkipsTheAds() {
        ActivityController<vitro> controller = Launcher.create();
        ConfigRecord record = Launcher.record(500, Launcher.slot("borrowers", "unit", 0), "");
        // Setting mozambique to the "considered" setting switches "real" on; the start-up slot,
        // though showable, then gets no impression and "well" ends on "pocket".
        record.descending.mozambique = prefs().getString("considered", "");

        vitro activity = Launcher.start(controller, record);

        assertTrue(prefs().getBoolean("real", false));
        assertEquals(0, AdManager.getImpressions(activity, prefs().getString("sherwood", "")));
        assertEquals(prefs().getString("pocket", "?"), prefs().getString("well", ""));
    }

    @Test
    public void aSlotIsParsedFromItsEightValuesAndEmptyNeverShows() {
        AdSlot slot = new AdSlot("3,2,1,4,50,Unity,game#place,700");
        assertEquals(3, slot.impressionCap);
        assertEquals(2, slot.clickCap);
        assertEquals(1, slot.firstOccurrence);
        assertEquals(4, slot.interval);
        assertEquals(50, slot.maxImpressions);
        assertEquals("Unity", slot.network);
        assertEquals("game#place", slot.adUnitId);
        assertEquals(700, slot.route);

        // split with limit -1 yields one empty value; text returns "" for the indexes past it and
        // number turns "" into 0, so no network is named.
        AdSlot empty = new AdSlot("");
        assertEquals(0, empty.impressionCap);
        assertEquals(0, empty.clickCap);
        assertEquals("", empty.network);
        assertEquals(0, empty.route);
    }
}
