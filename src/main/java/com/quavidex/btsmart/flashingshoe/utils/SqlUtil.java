/*
 * Static helpers that read and write the app's SQLite tables through the DatabaseHelper singleton,
 * and read the phone's audio list from MediaStore. Rows in devicelist are keyed by mac.
 * insertDevice adds a row only when that mac is absent. The update methods each change one column
 * of the matching rows. The query methods either build DeviceInfo objects or return a single
 * column. Most methods get the application context from CorApp themselves, so CorApp must be set
 * up before any call; search and queryRecent take a Context instead. The methods that fill a list
 * clear the caller's list first and return that same list.
 */
package com.quavidex.btsmart.flashingshoe.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavidex.btsmart.flashingshoe.CorApp;
import com.quavidex.btsmart.flashingshoe.db.DatabaseHelper;
import com.quavidex.btsmart.flashingshoe.entity.DeviceInfo;
import com.quavidex.btsmart.flashingshoe.entity.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class SqlUtil {
	
	// 向devicelist表插入设备（已存在相同mac时不插入）
    public static void insertDevice(DeviceInfo deviceInfo) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        // The existence check runs before the insert so that a mac already in the table is left as
        // it is, not overwritten or duplicated; to change an existing device, use the update
        // methods.
        Cursor cursor = db.rawQuery("select * from devicelist where mac=?", new String[]{deviceInfo.getMac()});
        db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        // moveToFirst is false only when the cursor is empty, that is, when no row has this mac
        // yet.
        if (!cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("mac", deviceInfo.getMac());
            values.put("mesh", deviceInfo.getMesh());
            values.put("name", deviceInfo.getName());
            values.put("open", deviceInfo.getOpen());
            values.put("close", deviceInfo.getClose());
            values.put("profile", deviceInfo.getProfile());
            values.put("xy", deviceInfo.getXy());
            values.put("bright", deviceInfo.getBright());
            values.put("rgb", deviceInfo.getRgb());
            db.insert("devicelist", null, values);   //往数据库中插入数据
        }
        cursor.close();
    }

    // 查询devicelist表的全部内容
    public static ArrayList<DeviceInfo> queryDeviceList(ArrayList<DeviceInfo> deviceList) {
        // The caller's list is emptied first, so after the call it holds exactly the current rows,
        // or nothing for an empty table.
        deviceList.clear();
    	Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from devicelist", null);
        if (cursor.moveToFirst()) {
            do {
                // Each column is found by name on every row, so the column order of the table does
                // not matter. bright is read as a string here, while queryDeviceBright reads the
                // same column with getInt.
                String mac = cursor.getString(cursor.getColumnIndex("mac"));
                int mesh = cursor.getInt(cursor.getColumnIndex("mesh"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int open = cursor.getInt(cursor.getColumnIndex("open"));
                int close = cursor.getInt(cursor.getColumnIndex("close"));
                int profile = cursor.getInt(cursor.getColumnIndex("profile"));
                String xy = cursor.getString(cursor.getColumnIndex("xy"));
                String bright = cursor.getString(cursor.getColumnIndex("bright"));
                String rgb = cursor.getString(cursor.getColumnIndex("rgb"));
                DeviceInfo deviceInfo = new DeviceInfo(mac, mesh, name, open, close, profile, xy, bright, rgb);
                deviceList.add(deviceInfo);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return deviceList;
    }

    // 查询devicelist表是否存在相应mac地址的设备
    public static boolean queryDeviceExist(String mac) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        boolean b;
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        String selection = "select * from devicelist where mac=?";
        String[] params = {mac};
        Cursor cursor = db.rawQuery(selection, params);
        // Only whether a first row exists matters; no column of the row is read.
        if (cursor.moveToFirst()) {
            b = true;   //如果已添加到数据库里，返回true
        } else {
            b = false;  //如果没有添加到数据库里，返回false
        }
        cursor.close();
        return b;
    }

    // 查询devicelist表中相应mac地址设备的模式状态
    public static int queryDeviceProfile(String mac) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        // 0 is what the caller gets when no row has this mac.
        int profile = 0;
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        String selection = "select * from devicelist where mac=?";
        String[] params = {mac};
        Cursor cursor = db.rawQuery(selection, params);
        if (cursor.moveToFirst()) {
            // If several rows share the mac, each pass overwrites profile, so the last row's value
            // is returned.
            do {
                profile = cursor.getInt(cursor.getColumnIndex("profile"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return profile;
    }

    // 查询devicelist表中相应mac地址设备的亮度
    public static int queryDeviceBright(String mac) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        // 255 is the result for an unknown mac; a matching row replaces it with that row's stored
        // bright.
        int bright = 255;
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        String selection = "select * from devicelist where mac=?";
        String[] params = {mac};
        Cursor cursor = db.rawQuery(selection, params);
        if (cursor.moveToFirst()) {
            do {
                bright = cursor.getInt(cursor.getColumnIndex("bright"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bright;
    }

    // 查询devicelist表中指定mac设备
    public static DeviceInfo queryDevice(String mac) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        // Stays null when no row matches, so callers have to handle a null result.
        DeviceInfo deviceInfo = null;
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from devicelist where mac=?", new String[]{mac});
        if (cursor.moveToFirst()) {
            // The mac given by the caller is reused instead of being read back; when rows repeat a
            // mac, the last one builds the returned object.
            do {
                int mesh = cursor.getInt(cursor.getColumnIndex("mesh"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int open = cursor.getInt(cursor.getColumnIndex("open"));
                int close = cursor.getInt(cursor.getColumnIndex("close"));
                int profile = cursor.getInt(cursor.getColumnIndex("profile"));
                String xy = cursor.getString(cursor.getColumnIndex("xy"));
                String bright = cursor.getString(cursor.getColumnIndex("bright"));
                String rgb = cursor.getString(cursor.getColumnIndex("rgb"));
                deviceInfo = new DeviceInfo(mac, mesh, name, open, close, profile, xy, bright, rgb);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return deviceInfo;
    }

    // 删除devicelist表中指定mac地址设备信息
    public static void deleteDevice(String mac) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        // Removes every row with this mac; a mac with no row is not an error and changes nothing.
        db.delete("devicelist", "mac=?", new String[]{mac});
    }

    /**
     * Sets the name of every devicelist row whose mac matches. If none match, nothing is written
     * and no row is created, so the device must first have been added with insertDevice for the
     * value to be kept.
     */
    public static void updateName(String mac, String name) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.update("devicelist", values, "mac= ?", new String[]{mac});
    }

    /**
     * Same pattern as updateName, for the open column; the setters below differ only in which
     * column they write and the type of the value.
     */
    public static void updateOpen(String mac, int open) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("open", open);
        db.update("devicelist", values, "mac= ?", new String[]{mac});
    }

    public static void updateClose(String mac, int close) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("close", close);
        db.update("devicelist", values, "mac= ?", new String[]{mac});
    }

    public static void updateProfile(String mac, int profile) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("profile", profile);
        db.update("devicelist", values, "mac= ?", new String[]{mac});
    }

    public static void updateXY(String mac, String xy) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("xy", xy);
        db.update("devicelist", values, "mac= ?", new String[]{mac});
    }

    /**
     * bright is written as an int here but read with getString in queryDeviceList and queryDevice;
     * SQLite returns the stored integer as its text form in that case.
     */
    public static void updateBright(String mac, int bright) {
    	
    	Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("bright", bright);
        db.update("devicelist", values, "mac= ?", new String[]{mac});
    }

    public static void updateRGB(String mac, String rgb) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("rgb", rgb);
        db.update("devicelist", values, "mac= ?", new String[]{mac});
    }

    public static String queryXY(String mac) {
        String xy = "";
        // A null or empty mac returns "" at once without opening the database. An unknown mac also
        // gives "", but a matching row whose xy is NULL gives null.
        if ( mac == null || mac.equals("") ) {
            return xy;
        }
        Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        String selection = "select * from devicelist where mac=?";
        String[] params = {mac};
        Cursor cursor = db.rawQuery(selection, params);
        if (cursor.moveToFirst()) {
            do {
                xy = cursor.getString(cursor.getColumnIndex("xy"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return xy;
    }

    public static String queryDeviceRgb(String mac) {
        // null comes back both when no row matches and when the matching row's rgb is NULL, so a
        // caller cannot tell these apart from the result.
        String rgb = null;
        Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        String selection = "select * from devicelist where mac=?";
        String[] params = {mac};
        Cursor cursor = db.rawQuery(selection, params);
        if (cursor.moveToFirst()) {
            do {
                rgb = cursor.getString(cursor.getColumnIndex("rgb"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return rgb;
    }

    /**
     * Looks up profilelist by name, not devicelist by mac; the last row with that name supplies
     * the result, and null is returned if there is none.
     */
    public static String queryRgb(String name) {
        String rgb = null;
        Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from profilelist where name=?", new String[]{name});
        if (cursor.moveToFirst()) {
            do {
                rgb = cursor.getString(cursor.getColumnIndex("rgb"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return rgb;
    }


    /**
     * Removes every profilelist row with this name; a name with no row changes nothing.
     */
    public static void deleteProfile(String name) {
    	Context mContext = CorApp.getInstance().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        db.delete("profilelist", "name=?", new String[]{name});
    }


    /**
     * Reads all audio entries on external storage, sorted by title using the locale's collation,
     * and keeps only those that pass the filters below.
     */
    public static List<MusicInfo> search(Context context, List<MusicInfo> musicList) {
        musicList.clear();
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                null, null,
                MediaStore.Audio.Media.TITLE
                		+ " COLLATE LOCALIZED ASC");
        if (c.moveToFirst()) {
            do {
            	String title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String url = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
                int duration = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                long id = c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID));
                // The album id is read with getInt and then widened to long.
                long albumId = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                int isMusic = c.getInt(c.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC)); //是否为音乐
                if (isMusic != 0) {     //是音乐
                    // A kept entry must be flagged as music, have a path with a dot that does not
                    // end in .mp4, and have a duration above zero. For example, "/sdcard/a.mp3"
                    // with duration 0 is skipped, and so is "/sdcard/clip.mp4".
                    if (!url.endsWith(".mp4") && url.contains(".")) {
                        if (duration > 0) { //过滤空文件
                            // Both an empty artist and the "<unknown>" placeholder are shown as
                            // "unknown".
                            if (TextUtils.isEmpty(artist) || artist.equals("<unknown>")) {
                                artist = "unknown"; //艺术家
                            }
                            // The last argument is 0 here, where queryRecent passes the playlist
                            // value stored in its table.
                            MusicInfo music = new MusicInfo(title, artist, url, duration, id, albumId, 0);
                            musicList.add(music);
                        }
                    }
                }
            } while (c.moveToNext());
        }
        c.close();
        return musicList;
    }

    public static List<MusicInfo> queryRecent(Context context, List<MusicInfo> musicList) {
        musicList.clear();
        // Uses the caller's context instead of CorApp's. The query has no selection and no
        // ordering, so it returns every row in the order the database gives.
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.query(Constants.DB_TABLE_RECENTLY, null, null,
                null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("playUrl"));
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                // albumId and playlist are read with getInt and widened to long, as search does
                // for the album id.
                long albumId = cursor.getInt(cursor.getColumnIndex("albumId"));
                long playlist = cursor.getInt(cursor.getColumnIndex("playlist"));
                MusicInfo music =
                        new MusicInfo(title, artist, url, duration, id, albumId, playlist);
                musicList.add(music);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return musicList;
    }
    
}
