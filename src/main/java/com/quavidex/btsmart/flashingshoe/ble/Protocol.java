/*
 * Callbacks a device protocol implements so BleApi can pass it received data, write results and
 * the post-connect step, plus a Message enum looked up by int ordinal.
 */
package com.quavidex.btsmart.flashingshoe.ble;

import android.os.Handler;

public interface Protocol {
    public void praseData(String addr, byte[] value);

    public void setHandler(Handler handler);

    public void setBleApi(BleApi bleApiBt);

    public void sendCmdAfterConnected(String addr);

    public void writeDataCallback(String addr, byte[] values);

    public void reliableWriteDataCallback(String addr, byte[] values, int status);

    public static enum Message {

        HEARTOR_STATUS;

        /**
         * Cached once, because values() builds a new array on every call.
         */
        private static final Message[] values = Message.values();

        /**
         * Example: 0 returns HEARTOR_STATUS, while -1 or 1 returns null instead of throwing.
         */
        public static Message valueOf(int ordinal) {
            if (ordinal < 0 || ordinal >= values.length) {
                return null;
            }
            return values[ordinal];
        }
    }
}
