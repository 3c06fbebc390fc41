/*
 * Picks the channel implementation for a Protocol and gates readiness checks on BLE state. Only
 * ProtocolBtLight is handled: getCommunicationChannel returns the light channel for it and null
 * for any other protocol. isCommunicte asks the light implementation only when the library reports
 * the expected adapter and connection states.
 */
package com.quavidex.btsmart.flashingshoe.ble;

import android.util.Log;

public class CommunciationAllImp {

    private static final String TAG = "CommunciationAllImp";
    BleApi mBleApi;
    CommunciationImpLight mCommunciationImpLight;

    public CommunciationAllImp(BleApi bleApi) {
        this.mBleApi = bleApi;
        mCommunciationImpLight = new CommunciationImpLight(bleApi);
    }

    public synchronized Object getCommunicationChannel(String addr, Protocol protocal) {
        // A null address is only logged, and the lookup still goes ahead.
        if (addr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");

        }
        if (protocal instanceof ProtocolBtLight) {
            return mCommunciationImpLight.getCommunicationChannel(addr);
        } else {
            return null;
        }
    }

    public boolean getCommunication(String addr) {
        return mCommunciationImpLight.getCommunication(addr);
    }

    /**
     * CommunciationImpLight.isCommunicte repeats these state checks and also requires a stored
     * channel.
     */
    public boolean isCommunicte(String addr) {
        // adapter and connection state values as reported by the BLE library
        if (mBleApi.getBleAdapterState() == 0
                && mBleApi.getConnectState(addr) == 8) {
            return mCommunciationImpLight.isCommunicte(addr);
        } else {
            return false;
        }
    }

    public void commucateInit(String mac) {
    }

    public void commucateInitAall() {
    }

}
