/*
 * Keeps the app's language in step with the user's choice: it saves the device locale, builds the
 * locale to use from the saved choice, and applies it either to a new context or to the
 * application's resources. setLocal wraps a context before it is used, while
 * setApplicationLanguage changes resources in place; both take their locale from
 * getSetLanguageLocale.
 */
package com.quavidex.btsmart.flashingshoe.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Applies the chosen language (SPUtil codes: 1 Chinese, 3 English, 0 the device's own).
 */
public class LocalManageUtil {

    public static void saveSystemCurrentLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // From Android N a configuration holds a list of locales and the first is the one in use;
        // older versions keep a single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
        // Stored as a language tag so forLanguageTag can rebuild it, e.g. en-US.
        SPUtil.getInstance(context).setSystemLanguage(locale.toLanguageTag());
    }

    public static Context setLocal(Context context) {
        // Works on a copy, so the given context's own configuration is not changed.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getSetLanguageLocale(context));
        return context.createConfigurationContext(config);
    }

    public static void setApplicationLanguage(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        // Here the live configuration is changed in place and pushed back through
        // updateConfiguration.
        Configuration config = resources.getConfiguration();
        config.setLocale(getSetLanguageLocale(context));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void onConfigurationChanged(Context context) {
        // Saves the new device locale first, so a user on choice 0 follows it.
        saveSystemCurrentLanguage(context);
        setApplicationLanguage(context);
    }

    public static void saveSelectLanguage(Context context, int select) {
        SPUtil.getInstance(context).setSelectLanguage(select);
        setApplicationLanguage(context);
    }

    private static Locale getSetLanguageLocale(Context context) {
        SPUtil sp = SPUtil.getInstance(context);
        switch (sp.getSelectLanguage()) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 3:
                return Locale.ENGLISH;
            default:
                // Codes other than 1 and 3 also land here; with no device locale saved yet, the
                // default locale is used.
                String system = sp.getSystemLanguage();
                return system == null ? Locale.getDefault() : Locale.forLanguageTag(system);
        }
    }
}
