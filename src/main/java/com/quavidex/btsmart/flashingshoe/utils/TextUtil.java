/*
 * Small conversions: hex string to byte, and a value multiplied by the screen density.
 */
package com.quavidex.btsmart.flashingshoe.utils;

import android.annotation.SuppressLint;

import com.quavidex.btsmart.flashingshoe.CorApp;

public class TextUtil {

    public static byte stringToByte(String string) {
        // Parses base 16 and keeps the low eight bits, so "ff" gives 255, then -1 as a byte;
        // non-hex input throws NumberFormatException.
        int i = Integer.valueOf(string, 16);
        return (byte) i;
    }

    /**
     * 将数值乘以屏幕密度 density 后返回
     */
    public static float pxToDp(float px) {
        final float scale = CorApp.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
        return (px * scale);
    }
    
    @SuppressLint("DefaultLocale")
    public static String byteToString(byte data) {
        return String.format("%02d", data);
    }
}
