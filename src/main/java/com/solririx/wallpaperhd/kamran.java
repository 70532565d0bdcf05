package com.solririx.wallpaperhd;

/**
 * The record stored in the database: the config version (dirt) and the config itself.
 */
public class kamran {
    public long dirt;
    public shrikumar descending;
}
