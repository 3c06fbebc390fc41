/*
 * Reports whether the build has debug logging on, read from the build-time LOG_DEBUG flag.
 */
package com.quavidex.btsmart.flashingshoe.utils;

import com.quavidex.btsmart.flashingshoe.BuildConfig;

public class DebugLog {

    public static boolean isDebuggable() {
        return BuildConfig.LOG_DEBUG;
    }
}
