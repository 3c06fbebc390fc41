/*
 * A ContentProvider that MusicTest registers under the media authority. It answers every query
 * with the rows in TRACKS and opens the cover art files listed in ART. addTrack writes a real WAV
 * file and adds a row for it. openFile records every descriptor it hands out in OPENED, so a test
 * can later check that each one was closed. The collections are static and outlive a test, so
 * MusicTest clears them before each test; insert, update, delete and getType do nothing.
 */
package com.quavidex.btsmart.flashingshoe;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The phone's media store for the tests: the tracks it lists are short WAV files made here. */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Each row follows the column order of query: id, title, artist, file path, duration, album
     * id, is-music.
     */
    static final List<Object[]> TRACKS = new ArrayList<>();
    /** Cover art files by the path of their URI, and every descriptor handed out for them. */
    static final Map<String, File> ART = new HashMap<>();
    static final List<ParcelFileDescriptor> OPENED = new ArrayList<>();

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the URI's path is looked up, so scheme and authority don't matter. An unknown path
        // fails as a missing file.
        if (!ART.containsKey(uri.getPath())) throw new FileNotFoundException(uri.toString());
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(ART.get(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        OPENED.add(pfd);
        return pfd;
    }

    /** Writes a second of 16-bit mono silence and lists it as music. */
    static String addTrack(File dir, long id, String title, String artist, int durationMs) throws IOException {
        // The file is named after the title, so two tracks with the same title in one folder share
        // a file.
        File file = new File(dir, title + ".wav");
        // 8000 samples of 2 bytes each make 16000 data bytes, one second at the 8000 Hz rate
        // written below.
        int samples = 8000, bytes = samples * 2;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            // The RIFF size counts everything after this field: the 36 header bytes that follow
            // plus the data, here 16036.
            out.write(le(36 + bytes, 4));
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            // The fmt chunk is 16 bytes long. Its fields are format 1 (PCM), 1 channel, 8000
            // samples per second, 16000 bytes per second, 2-byte frames and 16 bits per sample.
            out.write(le(16, 4));
            out.write(le(1, 2));
            out.write(le(1, 2));
            out.write(le(samples, 4));
            out.write(le(samples * 2, 4));
            out.write(le(2, 2));
            out.write(le(16, 2));
            out.write(new byte[]{'d', 'a', 't', 'a'});
            out.write(le(bytes, 4));
            // All-zero 16-bit PCM samples are silence.
            out.write(new byte[bytes]);
        }
        // The row reports durationMs, whatever the file's real length. The album id starts at 1
        // for every track, and is-music is 1.
        TRACKS.add(new Object[]{id, title, artist, file.getPath(), durationMs, 1L, 1});
        return file.getPath();
    }

    private static byte[] le(int value, int size) {
        byte[] b = new byte[size];
        // Writes the low byte first. For example, le(16036, 4) gives 0xA4, 0x3E, 0, 0, because
        // 16036 is 0x3EA4.
        for (int i = 0; i < size; i++) b[i] = (byte) (value >> (8 * i));
        return b;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.AudioColumns.IS_MUSIC});
        // Projection, selection and sort order are ignored: every query gets every track, in the
        // order added.
        for (Object[] track : TRACKS) cursor.addRow(track);
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
