/*
 * Protocol implementation that BleManager registers and hands to BleApi. BleManager calls a send
 * method for each ready MAC. The method looks up that shoe's channel from BleApi and writes the
 * command bytes to one characteristic. Data that arrives from a shoe is forwarded to the current
 * handler as a Message with what 0. Nothing is written when the service is unbound, the channel is
 * missing or the characteristic is null.
 */
package com.quavidex.btsmart.flashingshoe.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;

import java.util.UUID;

/**
 * The shoes' light protocol. Each command is one write to one characteristic:
 * <pre>
 * service 0000fff0-0000-1000-8000-00805f9b34fb (LIGHT_SERVICE)
 *   fff1 colour          [R, G, B, brightness 0..100]
 *   fff2 time sync       (no command writes it)
 *   fff3 auto flags      [off when disconnected 0/1, on when connected 0/1]
 *   fff4 fade / strobe   [mode 0..19, speed]   (0..10 gradients, 11..18 strobes, 19 call alert)
 * service 0000ffe0-0000-1000-8000-00805f9b34fb (LIGHT_SERVICE_HORSE)
 *   ffe1 horse race      [index 0..9]
 * </pre>
 * The auto flags are written again each time a shoe connects.
 */
public class ProtocolBtLight implements Protocol {
    public static final UUID LIGHT_SERVICE = uuid("fff0");
    public static final UUID COLOR_CHARATERISTIC_WRITE = uuid("fff1");
    public static final UUID TIMESYNC_CHARATERISTIC_WRITE = uuid("fff2");
    public static final UUID ALARM_CHARATERISTIC_WRITE_READ = uuid("fff3");
    public static final UUID COLOR_FADECHARATERISTIC_WRITE = uuid("fff4");
    public static final UUID LIGHT_SERVICE_HORSE = uuid("ffe0");
    public static final UUID HORSE_RACE_LAMPCHARATERISTIC_WRITE = uuid("ffe1");

    private BleApi mBleApi;
    private Handler mHandler;

    /**
     * Expands a 16-bit id into the Bluetooth base UUID; for example "fff1" becomes
     * "0000fff1-0000-1000-8000-00805f9b34fb".
     */
    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    @Override
    public void praseData(String addr, byte[] value) {
        if (mHandler != null) {
            // The raw bytes are the message obj; with no handler set, incoming data is dropped.
            mHandler.sendMessage(android.os.Message.obtain(mHandler, 0, value));
        }
    }

    @Override
    public void setHandler(Handler handler) {
        // A null handler stops forwarding.
        mHandler = handler;
    }

    @Override
    public void setBleApi(BleApi bleApiBt) {
        mBleApi = bleApiBt;
    }

    @Override
    public void sendCmdAfterConnected(String addr) {
        // The stored flags are read with BleApi as the Context and sent to the shoe that just
        // connected.
        sendAutoFlags(addr, SharePreferecnceUtil.getLedAutoOffDisConnnected(mBleApi),
                SharePreferecnceUtil.getLedAutoOnConnnected(mBleApi));
    }

    @Override
    public void writeDataCallback(String addr, byte[] values) {
    }

    @Override
    public void reliableWriteDataCallback(String addr, byte[] values, int status) {
    }

    public void sendColor(String addr, byte r, byte g, byte b, int brightness) {
        CommunicationChannelBeanLight channel = channel(addr);
        // brightness is narrowed to one byte; 100 stays 0x64, and 200 would become 0xC8 (-56 as a
        // Java byte).
        if (channel != null) write(addr, channel.getColorCharacteristic(), r, g, b, (byte) brightness);
    }

    public void sendFade(String addr, int mode, byte speed) {
        CommunicationChannelBeanLight channel = channel(addr);
        // The mode is narrowed to one byte; the speed byte goes as given.
        if (channel != null) write(addr, channel.getColorFadeCharacteristic(), (byte) mode, speed);
    }

    public void sendHorse(String addr, int index) {
        CommunicationChannelBeanLight channel = channel(addr);
        if (channel != null) write(addr, channel.getHorseRaceCharacteristic(), (byte) index);
    }

    public void sendAutoFlags(String addr, boolean autoOffWhenDisconnected, boolean autoOnWhenConnected) {
        CommunicationChannelBeanLight channel = channel(addr);
        if (channel != null) {
            // Each flag is sent as 1 for true and 0 for false.
            write(addr, channel.getAlarmCharacteristic(), (byte) (autoOffWhenDisconnected ? 1 : 0),
                    (byte) (autoOnWhenConnected ? 1 : 0));
        }
    }

    private CommunicationChannelBeanLight channel(String addr) {
        // Null while unbound. The cast expects the channel BleApi stored for this protocol to be a
        // CommunicationChannelBeanLight.
        return mBleApi == null ? null
                : (CommunicationChannelBeanLight) mBleApi.mCommunciation.getCommunicationChannel(addr, this);
    }

    private void write(String addr, BluetoothGattCharacteristic characteristic, byte... value) {
        // A null characteristic is skipped without any error.
        if (characteristic != null) mBleApi.write(addr, characteristic, value);
    }
}
