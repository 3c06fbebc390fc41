/*
 * Turns a time into zero-padded text: timeFont takes seconds and gives "mm:ss", and timeFont2
 * takes milliseconds.
 */
package com.quavidex.btsmart.flashingshoe.utils;

public class Timefont {
	public static String timeFont(int time) {
		StringBuffer buffer = new StringBuffer();
		int minute = time / 60;
		if (minute < 10) {
			buffer.append("0");
		}
		buffer.append(minute + ":");
		int secode = time % 60;
		if (secode < 10) {
			buffer.append("0");
		}
		buffer.append(secode);
		return buffer.toString();
	}
	
	public static String timeFont2(Integer current) {
		StringBuffer buffer = new StringBuffer();
		int minute = current / 1000 / 60;
		if (minute < 10) {
			buffer.append("0");
		}
		buffer.append(minute + ":");
		int secode = (current / 1000) % 60;
		if (secode < 10) {
			buffer.append("0");
		}
		buffer.append(secode + ":");
		
		// This field is tenths of a second. For example, 65432 ms gives minute 1, second 5 and
		// tenth 4, so the result is "01:05:04".
		int intvel = (current % 1000) / 100;
		if (intvel < 10) {
			buffer.append("0");
		}
		buffer.append(intvel);
		
		return buffer.toString();
	}

}
