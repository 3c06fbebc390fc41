/*
 * Keeps one CommunicationChannelBeanLight per device MAC address, holding the write
 * characteristics used to send light commands. getCommunication asks BleApi for five write
 * characteristics: horse race from LIGHT_SERVICE_HORSE, and color, time sync, alarm and color fade
 * from LIGHT_SERVICE. It bundles them and stores them under the address. isCommunicte reports a
 * device as ready only when the adapter and connection states match the values it checks and a
 * channel exists. commucateInit and commucateInitAall drop one channel or all of them, and every
 * access to the map goes through a synchronized method.
 */
package com.quavidex.btsmart.ledshoes.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.quavidex.blelib.ble.bleapi.Communciation;

import java.util.HashMap;
import java.util.Map;

public class CommunciationImpLight implements Communciation<CommunicationChannelBeanLight> {
    private static final String TAG = "Communciation";
    private Map<String, CommunicationChannelBeanLight> communicationChannelMap = new HashMap<>();
    BleApi mBleApiBtLight;

    public CommunciationImpLight(BleApi bleApiBtLight) {
        mBleApiBtLight = bleApiBtLight;

    }

    /**
     * A null address or channel is logged and not stored, so this path never puts a null key or
     * value into the map.
     */
    private synchronized void addCommunicationChannel(String addr, CommunicationChannelBeanLight channel) {
        if (addr == null || channel == null) {
            Log.e(TAG, "addCommunicationChannel addr == null || channel == null");
        } else {
            communicationChannelMap.put(addr, channel);
        }
    }

    /**
     * A null address is logged and is still passed to remove, which a HashMap treats as the null
     * key.
     */
    public synchronized void removeCommunicationChannel(String addr) {
        if (addr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");
        }
        communicationChannelMap.remove(addr);
    }

    @Override
    public synchronized CommunicationChannelBeanLight getCommunicationChannel(String addr) {
        if (addr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");
        }
        return communicationChannelMap.get(addr);
    }

    public synchronized void removeAllCommunicationChannel() {
        communicationChannelMap.clear();
    }

    @Override
    public void commucateInitAall() {
        removeAllCommunicationChannel();
    }

    @Override
    public void commucateInit(String macAddr) {
        removeCommunicationChannel(macAddr);

    }

    //建立通信通道
    @Override
    public boolean getCommunication(String addr) {
        BluetoothGattCharacteristic horseRaceWriteCharacteristic =
                mBleApiBtLight.getWriteCharateristic(addr, ProtocolBtLight.LIGHT_SERVICE_HORSE, ProtocolBtLight.HORSE_RACE_LAMPCHARATERISTIC_WRITE);
        BluetoothGattCharacteristic colorWriteCharacteristic =
                mBleApiBtLight.getWriteCharateristic(addr, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.COLOR_CHARATERISTIC_WRITE);

        BluetoothGattCharacteristic timeSyncColorWriteCharacteristic =
                mBleApiBtLight.getWriteCharateristic(addr, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.TIMESYNC_CHARATERISTIC_WRITE);

        BluetoothGattCharacteristic alarmWriteCharacteristic =
                mBleApiBtLight.getWriteCharateristic(addr, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.ALARM_CHARATERISTIC_WRITE_READ);


        BluetoothGattCharacteristic colorFadeWriteCharacteristic =
                mBleApiBtLight.getWriteCharateristic(addr, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.COLOR_FADECHARATERISTIC_WRITE);

        // The constructor takes color, time sync, alarm, color fade, then horse race, which is not
        // the order of the lookups above. Each characteristic is stored exactly as the lookup
        // returned it, and the method returns true in every case.
        CommunicationChannelBeanLight channel = new CommunicationChannelBeanLight(colorWriteCharacteristic, timeSyncColorWriteCharacteristic, alarmWriteCharacteristic, colorFadeWriteCharacteristic, horseRaceWriteCharacteristic);
        addCommunicationChannel(addr, channel);
        return true;
    }


    @Override
    public boolean isCommunicte(String macAddr) {
        // The channel map is consulted only after both state checks pass, so a device that has a
        // channel but no longer has the expected state reports false.
        if (mBleApiBtLight.getBleAdapterState() == 0 && mBleApiBtLight.getConnectState(macAddr) == 8) {
            CommunicationChannelBeanLight mComunicationChannel = getCommunicationChannel(macAddr);
            if (mComunicationChannel != null) {
                return true;
            }
        }
        return false;

    }
}
