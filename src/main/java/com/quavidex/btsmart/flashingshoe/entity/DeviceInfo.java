/*
 * Holds one devicelist row as an unchangeable value, one field per table column and in the same
 * order, so building one from a cursor means reading all nine columns.
 */
package com.quavidex.btsmart.flashingshoe.entity;

/**
 * One row of the devicelist table.
 */
public class DeviceInfo {
    private final String mac;
    private final int mesh;
    private final String name;
    private final int open;
    private final int close;
    private final int profile;
    private final String xy;
    private final String bright;
    private final String rgb;

    /**
     * Argument order follows the devicelist columns: mac, mesh, name, open, close, profile, xy,
     * bright, rgb; swapping two ints or two strings still compiles but mixes up the columns.
     */
    public DeviceInfo(String mac, int mesh, String name, int open, int close, int profile, String xy, String bright, String rgb) {
        this.mac = mac;
        this.mesh = mesh;
        this.name = name;
        this.open = open;
        this.close = close;
        this.profile = profile;
        this.xy = xy;
        this.bright = bright;
        this.rgb = rgb;
    }

    public String getMac() {
        return mac;
    }

    public int getMesh() {
        return mesh;
    }

    public String getName() {
        return name;
    }

    public int getOpen() {
        return open;
    }

    public int getClose() {
        return close;
    }

    public int getProfile() {
        return profile;
    }

    public String getXy() {
        return xy;
    }

    public String getBright() {
        return bright;
    }

    public String getRgb() {
        return rgb;
    }
}
