/*
 * Holds app-wide constants: play-mode codes, shake-mode action strings, table names, broadcast and
 * intent keys, update paths and request codes, plus mutable statics (img, isDownload, SET_VAR) any
 * class can change. Most keys are the package name plus a suffix; the shake strings and
 * ACTION_UPDATE_DEVICE use a fixed prefix instead.
 */
package com.quavidex.btsmart.flashingshoe.utils;

import android.graphics.Bitmap;

import com.quavidex.btsmart.flashingshoe.CorApp;

/**
 * 一些静态常量.
 */
public class Constants {

    /**
     * Read from CorApp when this class is first initialized, so no field here may be touched
     * before CorApp.getInstance() can return an instance.
     */
    public static final String mPackageName = CorApp.getInstance().getPackageName();

    /**
     * 播放模式
     */
    public static final int MODLE_ORDER = 0;
    public static final int MODLE_RANDOM = 1;
    public static final int MODLE_SINGLE = 2;

    /**
     * 摇头模式
     */
    public static final String SHAKE_ONOFF = "com.quavidex.btsmartlight.shake.onoff";
    public static final String SHAKE_RANDOM = "com.quavidex.btsmartlight.shake.random";
    public static final String SHAKE_SEVEN = "com.quavidex.btsmartlight.shake.seven";
    public static final String SHAKE_NONE = "com.quavidex.btsmartlight.shake.none";

    public static Bitmap img;
    public static final String DB_TABLE_RECENTLY = "recently";
    public static final String TABLE_PLAYLIST = "playlist";
    public static boolean isDownload = false;
    public static final String ACTION_UPDATE_DEVICE = "com.quavidex.btsmartlight.action.update.device";
    /**
     * Built from a runtime value, these keys are not compile-time constants and cannot serve as
     * switch case labels.
     */
    public static final String BROADCAST_UPDATEUI = mPackageName + ".updateUI";
    public static final String BGIMAGE = mPackageName + ".bgimg";
    public static final String RANDOM = mPackageName + ".random";
    public static final String SEVEN_COLOR = mPackageName + ".senve_color";
    public static final String ISRECORD_REC = mPackageName + ".isrecord_rec";
    public static final String ISPLAYING = mPackageName + ".isplaying";
    public static final String INTENT_UPDATE_INFO = "update_info";
    public static final String INTENT_UPDATE_CCHOP_INFO = "update_quavidex_info";
    public static final String INTENT_UPDATE_NAME = "FlashShoe";
    public static final String UPDATE_INTENT = mPackageName + ".update_intent";
    public static final String VERSIONNAME = mPackageName + ".versionname";
    public static final String ACTION_APK_URL = "FlashShoeAutoUpdatecache/";
    public static final String ACTION_APK_PATH = "FlashShoe.apk";
public static  Boolean   SET_VAR=false;

    public static final int UPDATE_REQUEST_CODE = 0;
    public static final int UPDATE_RESULT_CODE_ONE = 1;
    public static final int UPDATE_RESULT_CODE_TWO = 2;

}
