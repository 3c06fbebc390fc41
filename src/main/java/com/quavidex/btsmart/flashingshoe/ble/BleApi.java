/*
 * Android service that configures the BLE library and routes its callbacks. onCreate sets the
 * reconnect, status-broadcast, scan-before-connect and command-interval options, then creates the
 * CommunciationAllImp that answers the channel and readiness queries. Clients bind and get this
 * instance back through LocalBinder. Received data, write results and post-connect commands are
 * forwarded to the Protocol given to setProtocol, and dropped while no protocol is set.
 */
package com.quavidex.btsmart.flashingshoe.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;

public class BleApi extends BlePublicApi {
    public static final String BLEAPI_PEDOMETER_VERSION = "V1.0.0";
    private static final String TAG = "BlePublicApi";
    private final static int SCAN_TIME_BEFORE_CONNECT = 10000;
    private final static boolean NEED_CONNECT_STATUS_BROADCAST = true;
    private final static boolean NEED_AUTO_RECONNECT = true;
    CommunciationAllImp mCommunciation;
    private Protocol mProtocol;
    /**
     * Every onBind returns this one binder, so all clients reach the same service instance.
     */
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BleApi getService() {
            return BleApi.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onbind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        super.setNeedAutoReConnect(NEED_AUTO_RECONNECT);
        super.setNeedConnectStatusBroadcast(NEED_CONNECT_STATUS_BROADCAST);
        super.setScanTimeBeforConnect(SCAN_TIME_BEFORE_CONNECT);
        // Reconnect settings are kept even after Bluetooth is turned off, and commands are sent 20
        // ms apart.
        super.setNeedClearReConnectSetAfterBleOff(false);
        super.setCmdSendIntervalMs(20);
        // mCommunciation exists only after onCreate, so the delegating methods below depend on the
        // service having been created.
        mCommunciation = new CommunciationAllImp(this);
    }

    @Override
    public void commucateInit(String addr) {
        mCommunciation.commucateInit(addr);
    }

    @Override
    public void commucateInitAall() {
        mCommunciation.commucateInitAall();
    }

    @Override
    public boolean getCommunication(String addr) {
        return mCommunciation.getCommunication(addr);
    }

    @Override
    public boolean isCommunicte(String addr) {
        return mCommunciation.isCommunicte(addr);
    }

    @Override
    public void sendCmdAfterConnected(String addr) {
        if (mProtocol != null)
            mProtocol.sendCmdAfterConnected(addr);
    }

    @Override
    public void prasedata(String addr, byte[] value) {
        if (mProtocol != null)
            mProtocol.praseData(addr, value);
    }

    @Override
    public void reliableWriteDataCallback(String addr, byte[] values, int status) {
        if (mProtocol != null)
            mProtocol.reliableWriteDataCallback(addr, values, status);
    }

    @Override
    public void writeDataCallback(String addr, byte[] values) {
        if (mProtocol != null)
            mProtocol.writeDataCallback(addr, values);
    }

    /**
     * The protocol can be replaced at any time; passing null makes the forwarding methods ignore
     * callbacks again.
     */
    public void setProtocol(Protocol protocol) {
        this.mProtocol = protocol;
    }
}
