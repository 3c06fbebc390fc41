package com.quavidex.btsmart.flashingshoe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The language choice: 0 nothing chosen, 1 Simplified Chinese, 3 English. Uses only the Context
 * it is given, since it runs before the application is created.
 */
public class SPUtil {
    private static final String PREFS = "language_setting";
    private static final String KEY_SELECT_LANGUAGE = "select_language";
    private static final String KEY_SYSTEM_LANGUAGE = "system_language";
    private final SharedPreferences mPrefs;

    private SPUtil(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        return new SPUtil(context);
    }

    public int getSelectLanguage() {
        return mPrefs.getInt(KEY_SELECT_LANGUAGE, 0);
    }

    public void setSelectLanguage(int select) {
        mPrefs.edit().putInt(KEY_SELECT_LANGUAGE, select).commit();
    }

    public String getSystemLanguage() {
        return mPrefs.getString(KEY_SYSTEM_LANGUAGE, null);
    }

    public void setSystemLanguage(String languageTag) {
        mPrefs.edit().putString(KEY_SYSTEM_LANGUAGE, languageTag).commit();
    }
}
