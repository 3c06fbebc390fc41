/*
 * Sets out what a device protocol handler must provide: accepting a BleApi and a Handler, parsing
 * bytes received from a MAC address, and callbacks after plain writes, reliable writes and a
 * completed connection. The nested Message enum turns integer codes back into constants.
 */
package com.quavidex.btsmart.ledshoes.ble;

import android.os.Handler;

public interface Protocol {

    enum Message {
        HEARTOR_STATUS;
        private static final Message[] values = values();

        public static Message valueOf(int i) {
            // Negative or too-large codes return null instead of throwing.
            if (i >= 0 && i < values.length) {
                return values[i];
            }
            return null;
        }
    }




    public void setBleApi(BleApi bleApi);

    public void setHandler(Handler handler);

    void praseData(String mac, byte[] bytes);

    void writeDataCallback(String mac, byte[] bytes);

    void reliableWriteDataCallback(String mac, byte[] bytes, int state);

    void sendCmdAfterConnected(String mac);

}
