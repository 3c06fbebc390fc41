/*
 * Fixed holder of one shoe's characteristics. ProtocolBtLight gets it for a MAC from BleApi and
 * picks the characteristic matching each command. A null characteristic makes that command write
 * nothing.
 */
package com.quavidex.btsmart.flashingshoe.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * One shoe's write characteristics, as found after service discovery (any may be null).
 */
public class CommunicationChannelBeanLight {
    /**
     * Written by sendColor as R, G, B and brightness.
     */
    private final BluetoothGattCharacteristic color;
    private final BluetoothGattCharacteristic timeSync;
    /**
     * Written by sendAutoFlags with the two auto on/off flags.
     */
    private final BluetoothGattCharacteristic alarm;
    private final BluetoothGattCharacteristic colorFade;
    private final BluetoothGattCharacteristic horseRace;

    public CommunicationChannelBeanLight(BluetoothGattCharacteristic color, BluetoothGattCharacteristic timeSync,
                                         BluetoothGattCharacteristic alarm, BluetoothGattCharacteristic colorFade,
                                         BluetoothGattCharacteristic horseRace) {
        this.color = color;
        this.timeSync = timeSync;
        this.alarm = alarm;
        this.colorFade = colorFade;
        this.horseRace = horseRace;
    }

    public BluetoothGattCharacteristic getColorCharacteristic() {
        return color;
    }

    public BluetoothGattCharacteristic getAlarmCharacteristic() {
        return alarm;
    }

    /**
     * Used by sendFade for the mode and speed bytes.
     */
    public BluetoothGattCharacteristic getColorFadeCharacteristic() {
        return colorFade;
    }

    /**
     * Used by sendHorse for a one-byte index.
     */
    public BluetoothGattCharacteristic getHorseRaceCharacteristic() {
        return horseRace;
    }
}
