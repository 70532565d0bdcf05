package com.solririx.wallpaperhd;

/**
 * One ad slot, parsed from a config string of eight comma-separated values in this order:
 * labor (impression cap), bonn (click cap), lesbian (first occurrence), fees (interval),
 * nripesh (max impressions), rush (network name), migration (ad unit id, Unity's as
 * gameId#placementId) and tournament (route: 0 shows at once, else the sublime wait in ms).
 * A missing or empty number is 0 and a missing text is empty, so "" never shows an ad.
 */
public class foot {
    long labor, bonn, lesbian, fees, nripesh, tournament;
    String rush, migration;

    foot(String slot) {
        String[] values = slot.split(",", -1);
        labor = number(values, 0);
        bonn = number(values, 1);
        lesbian = number(values, 2);
        fees = number(values, 3);
        nripesh = number(values, 4);
        rush = text(values, 5);
        migration = text(values, 6);
        tournament = number(values, 7);
    }

    private static long number(String[] values, int index) {
        String value = text(values, index);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private static String text(String[] values, int index) {
        return index < values.length ? values[index].trim() : "";
    }
}
