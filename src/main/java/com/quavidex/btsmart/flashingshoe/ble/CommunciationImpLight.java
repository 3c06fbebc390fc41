/*
 * Keeps the light protocol's write characteristics for each device in a map keyed by address.
 * getCommunication fetches five write characteristics from BleApi, groups them into one
 * CommunicationChannelBeanLight and stores it. commucateInit drops one stored channel, and
 * commucateInitAall drops all of them. isCommunicte is true only when the BLE state checks pass
 * and a channel is stored, so getCommunication must have run for that address after connecting.
 * All map access goes through synchronized methods on this object.
 */
package com.quavidex.btsmart.flashingshoe.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.quavidex.blelib.ble.bleapi.Communciation;

import java.util.HashMap;
import java.util.Map;

public class CommunciationImpLight implements Communciation<CommunicationChannelBeanLight> {

    private static final String TAG = "Communciation";
    BleApi mBleApiBtLight;
    /**
     * addCommunicationChannel rejects a null address or channel, so the map never holds a null key
     * or value, and lookups or removals with a null address find nothing.
     */
    private Map<String, CommunicationChannelBeanLight> communicationChannelMap = new HashMap<String, CommunicationChannelBeanLight>();

    public CommunciationImpLight(BleApi bleApiBt) {
        this.mBleApiBtLight = bleApiBt;
    }


    /**
     * A later call for the same address replaces the earlier channel.
     */
    private synchronized void addCommunicationChannel(String addr, CommunicationChannelBeanLight channel) {
        if (addr != null && channel != null) {
            communicationChannelMap.put(addr, channel);
        } else {
            Log.e(TAG, "addCommunicationChannel addr == null || channel == null");
        }
    }

    /**
     * A null address is logged, and the remove then has no effect.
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
    public void commucateInit(String mac) {
        removeCommunicationChannel(mac);
    }

    @Override
    public boolean getCommunication(String addr) {
        // The horse-race characteristic comes from LIGHT_SERVICE_HORSE; the other four come from
        // LIGHT_SERVICE.
        BluetoothGattCharacteristic horseRaceCharateristic = mBleApiBtLight.getWriteCharateristic(addr, ProtocolBtLight.LIGHT_SERVICE_HORSE,
                ProtocolBtLight.HORSE_RACE_LAMPCHARATERISTIC_WRITE);
        BluetoothGattCharacteristic coloCharateristic = mBleApiBtLight.getWriteCharateristic(addr, ProtocolBtLight.LIGHT_SERVICE,
                ProtocolBtLight.COLOR_CHARATERISTIC_WRITE);
        BluetoothGattCharacteristic timeSyncCharacteristic = mBleApiBtLight.getWriteCharateristic(addr,
                ProtocolBtLight.LIGHT_SERVICE,
                ProtocolBtLight.TIMESYNC_CHARATERISTIC_WRITE);
        BluetoothGattCharacteristic alarmCharacteristic = mBleApiBtLight.getWriteCharateristic(addr,
                ProtocolBtLight.LIGHT_SERVICE,
                ProtocolBtLight.ALARM_CHARATERISTIC_WRITE_READ);
        BluetoothGattCharacteristic colorfadeCharateristic = mBleApiBtLight.getWriteCharateristic(addr, ProtocolBtLight.LIGHT_SERVICE,
                ProtocolBtLight.COLOR_FADECHARATERISTIC_WRITE);
        // The constructor takes color, time sync, alarm, color fade and horse race, in that order,
        // which differs from the order of the lookups above. The method returns true in every
        // case, whatever getWriteCharateristic returned.
        addCommunicationChannel(addr, new CommunicationChannelBeanLight(coloCharateristic,
                timeSyncCharacteristic, alarmCharacteristic, colorfadeCharateristic, horseRaceCharateristic));
        return true;
    }


    @Override
    public boolean isCommunicte(String addr) {
        // adapter and connection state values as reported by the BLE library
        if (mBleApiBtLight.getBleAdapterState() == 0
                && mBleApiBtLight.getConnectState(addr) == 8
                && getCommunicationChannel(addr) != null) {
            return true;
        } else {
            return false;
        }
    }


}
