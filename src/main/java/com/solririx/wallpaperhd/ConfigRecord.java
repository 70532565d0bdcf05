package com.solririx.wallpaperhd;

/**
 * The record stored in the database: the config version (dirt) and the config itself.
 */
public class ConfigRecord {
    public long dirt;
    public RemoteConfig descending;
}
