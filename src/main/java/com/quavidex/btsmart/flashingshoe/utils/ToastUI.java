/*
 * Shows toasts using the application context from CorApp, so no Activity is needed. The int
 * overloads look up the string resource first, and the String overloads show the text as given.
 * Each call makes a new Toast, and nothing is kept between calls.
 */
package com.quavidex.btsmart.flashingshoe.utils;

import android.content.Context;
import android.widget.Toast;

import com.quavidex.btsmart.flashingshoe.CorApp;

public class ToastUI {

	public static void showShort(int resId) {
		Context con = CorApp.getInstance().getApplicationContext();
	    String text = con.getString(resId);
	    Toast.makeText(con, text, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(String text) {
		Context con = CorApp.getInstance().getApplicationContext();
	    Toast.makeText(con, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(String text) {
		Context con = CorApp.getInstance().getApplicationContext();
		Toast.makeText(con, text, Toast.LENGTH_LONG).show();
	}

	public static void showLong(int resId) {
		Context con = CorApp.getInstance().getApplicationContext();
	    String text = con.getString(resId);
	    Toast.makeText(con, text, Toast.LENGTH_LONG).show();
	}
	
}
