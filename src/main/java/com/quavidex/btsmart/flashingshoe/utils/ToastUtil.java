/*
 * Shows toasts in two ways. showShortToast keeps one short toast and only changes its text on
 * later calls. The other methods build a new toast each time with the CorApp application context
 * and store it in mToast.
 */
package com.quavidex.btsmart.flashingshoe.utils;

import android.content.Context;
import android.widget.Toast;

import com.quavidex.btsmart.flashingshoe.CorApp;

public class ToastUtil {
    /**
     * Made on the first showShortToast call with that call's context and held in a static field;
     * later calls only change its text, whatever context they pass.
     */
    private static Toast mShortToast;
    /**
     * Replaced by every method except showShortToast, and used only to show the toast that was
     * just made.
     */
    private static Toast mToast;

    public static void showShortToast(Context context, String sentence) {
        if (mShortToast == null) {
            mShortToast = Toast.makeText(context, sentence, Toast.LENGTH_SHORT);
        } else {
            mShortToast.setText(sentence);
        }
        mShortToast.show();
    }

    public static void showShortTextToast(String msg) {
        Context context = CorApp.getInstance().getApplicationContext();
        mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showLongTextToast(String msg) {
        Context context = CorApp.getInstance().getApplicationContext();
        mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        mToast.show();
    }

    public static void showShortTextToast(int resId) {
        Context context = CorApp.getInstance().getApplicationContext();
        mToast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showLongTextToast(int resId) {
        Context context = CorApp.getInstance().getApplicationContext();
        mToast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * args fill the placeholders of the resource through Context.getString(int, Object...); for
     * example, a resource "%d left" with 3 shows "3 left".
     */
    public static void showShortTextToast(int resId, Object... args) {
        Context context = CorApp.getInstance().getApplicationContext();
        mToast = Toast.makeText(context, context.getString(resId, args), Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showLongTextToast(int resId, Object... args) {
        Context context = CorApp.getInstance().getApplicationContext();
        mToast = Toast.makeText(context, context.getString(resId, args), Toast.LENGTH_LONG);
        mToast.show();
    }

}
