/* Stand-in for the maker's analytics service: it records nothing and sends nothing. */
package com.quavidex;

import android.app.Activity;

public class AnalyseUtil {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
