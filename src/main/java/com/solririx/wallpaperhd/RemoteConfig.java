package com.solririx.wallpaperhd;

/**
 * The remote config, as Gson and the database read and write it. zimbabwe21 holds the start-up
 * ad slot and zimbabwe22 the preloaded one, each in the form that AdSlot parses.
 */
public class RemoteConfig {
    public long approved, dishes, gone, entry, mackenzie;
    public String stocked, byrd, meanings, mozambique;
    public String zimbabwe11, zimbabwe12, zimbabwe21, zimbabwe22, zimbabwe31, zimbabwe32, zimbabwe41, zimbabwe42;
}
