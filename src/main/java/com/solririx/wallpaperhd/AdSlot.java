package com.solririx.wallpaperhd;

/**
 * One ad slot, parsed from a config string of eight comma-separated values in this order:
 * impressionCap, clickCap, firstOccurrence, interval, maxImpressions, network (its name),
 * adUnitId (Unity's as gameId#placementId) and route (0 shows at once, else the sublime wait
 * in ms).
 * A missing or empty number is 0 and a missing text is empty, so "" never shows an ad.
 */
public class AdSlot {
    long impressionCap, clickCap, firstOccurrence, interval, maxImpressions, route;
    String network, adUnitId;

    AdSlot(String slot) {
        String[] values = slot.split(",", -1);
        impressionCap = number(values, 0);
        clickCap = number(values, 1);
        firstOccurrence = number(values, 2);
        interval = number(values, 3);
        maxImpressions = number(values, 4);
        network = text(values, 5);
        adUnitId = text(values, 6);
        route = number(values, 7);
    }

    private static long number(String[] values, int index) {
        String value = text(values, index);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private static String text(String[] values, int index) {
        return index < values.length ? values[index].trim() : "";
    }
}
