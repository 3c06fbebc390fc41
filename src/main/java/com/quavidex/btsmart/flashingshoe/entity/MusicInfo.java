/*
 * Holds one track as an unchangeable value; PlayerController plays it by its file path and copies
 * its fields into the recently table.
 */
package com.quavidex.btsmart.flashingshoe.entity;

/**
 * One track: title, artist, file path, duration in ms and its MediaStore ids.
 */
public class MusicInfo {
    private final String name;
    private final String artist;
    private final String musicUrl;
    private final long duration;
    private final long id;
    private final long albumId;
    private final long playlist;

    /**
     * title is stored as name and read back through getName; playlist is stored but has no getter.
     */
    public MusicInfo(String title, String artist, String url, long duration, long id, long albumId, long playlist) {
        this.name = title;
        this.artist = artist;
        this.musicUrl = url;
        this.duration = duration;
        this.id = id;
        this.albumId = albumId;
        this.playlist = playlist;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * This id is what addRecent writes into the recently table's _id column.
     */
    public long get_Id() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }
}
