package com.quavidex.btsmart.flashingshoe.utils;

import android.content.Context;

import com.quavidex.btsmart.flashingshoe.CorApp;

public class DensityUtil {

    public static int DipToPixels(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The installed versionCode, or 0 when it can't be read (0 never offers an update).
     */
    public static int getVersionCode() {
        try {
            CorApp app = CorApp.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
