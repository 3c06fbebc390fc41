/*
 * Stand-in for the maker's BLE library (com.quavidex.blelib), which no registry serves. A small
 * working replacement over Android's BluetoothAdapter, BluetoothLeScanner and BluetoothGatt: user
 * scan, connect (scan for the address first, then GATT), service discovery, one write queue paced
 * at the set interval, the auto-reconnect set, and the connect-status broadcast the app reads.
 */
package com.quavidex.blelib.ble.bleapi;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BlePublicApi extends Service {
    public static final String ACTION_DEVICE_CONNECT_STATUS = "ACTION_DEVICE_CONNECT_STATUS";
    public static final String EXTRA_DEVICE_CONNECT_STATUS_ADDRESS = "EXTRA_DEVICE_CONNECT_STATUS_ADDRESS";
    public static final String EXTRA_DEVICE_CONNECT_STATUS = "EXTRA_DEVICE_CONNECT_STATUS";
    /** Connection states returned by getConnectState. */
    public static final int STATE_IDLE = 0, STATE_CONNECTING = 1, STATE_GATT_CONNECTED = 2, STATE_READY = 8;
    private static final long RECONNECT_DELAY_MS = 3000;

    /** Receives what a user scan finds. */
    public interface ScanListener {
        void onDeviceFound(String name, String mac);

        void onScanFailed();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mAdapter;
    private boolean mNeedAutoReConnect, mNeedBroadcast, mClearReConnectSetAfterOff;
    private int mScanTimeBeforeConnect = 10000, mCmdIntervalMs = 20;
    private final Set<String> mReConnectSet = new HashSet<>();
    private final Map<String, BluetoothGatt> mGatts = new HashMap<>();
    private final Map<String, Integer> mStates = new ConcurrentHashMap<>();
    private final Set<String> mWaitingForScan = new HashSet<>();
    private ScanListener mScanListener;
    private boolean mUserScan, mScanning;
    private final ArrayDeque<Object[]> mWrites = new ArrayDeque<>();
    private long mLastWrite;
    private boolean mWriteScheduled;

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                mScanning = false;
                for (String mac : new HashSet<>(mStates.keySet())) {
                    dropConnection(mac);
                }
                commucateInitAall();
                if (mClearReConnectSetAfterOff) {
                    synchronized (mReConnectSet) {
                        mReConnectSet.clear();
                    }
                }
            } else if (state == BluetoothAdapter.STATE_ON) {
                for (String mac : reConnectSet()) {
                    connect(mac, true);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
        registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mStateReceiver);
        for (BluetoothGatt gatt : mGatts.values()) {
            gatt.close();
        }
        mGatts.clear();
        super.onDestroy();
    }

    public void setNeedAutoReConnect(boolean need) {
        mNeedAutoReConnect = need;
    }

    public void setNeedConnectStatusBroadcast(boolean need) {
        mNeedBroadcast = need;
    }

    public void setScanTimeBeforConnect(int ms) {
        mScanTimeBeforeConnect = ms;
    }

    public void setNeedClearReConnectSetAfterBleOff(boolean clear) {
        mClearReConnectSetAfterOff = clear;
    }

    public void setCmdSendIntervalMs(int ms) {
        mCmdIntervalMs = ms;
    }

    /** 0 when the adapter is on. */
    public int getBleAdapterState() {
        return mAdapter != null && mAdapter.isEnabled() ? 0 : 1;
    }

    public int getConnectState(String addr) {
        Integer state = addr == null ? null : mStates.get(addr);
        return state == null ? STATE_IDLE : state;
    }

    public BluetoothGattCharacteristic getWriteCharateristic(String addr, UUID service, UUID characteristic) {
        BluetoothGatt gatt = addr == null ? null : mGatts.get(addr);
        BluetoothGattService s = gatt == null ? null : gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    public abstract void commucateInit(String addr);

    public abstract void commucateInitAall();

    public abstract boolean getCommunication(String addr);

    public abstract boolean isCommunicte(String addr);

    public abstract void sendCmdAfterConnected(String addr);

    public abstract void prasedata(String addr, byte[] value);

    public abstract void reliableWriteDataCallback(String addr, byte[] values, int status);

    public abstract void writeDataCallback(String addr, byte[] values);

    /** Starts a user scan; false when Bluetooth is off or has no LE scanner. */
    public boolean startScan(ScanListener listener) {
        mScanListener = listener;
        mUserScan = true;
        return updateScan();
    }

    public void stopScan() {
        mUserScan = false;
        updateScan();
    }

    /** Connects mac: scans for it up to the set time, then opens GATT. */
    public void connect(String mac, boolean autoReConnect) {
        if (autoReConnect) {
            synchronized (mReConnectSet) {
                mReConnectSet.add(mac);
            }
        }
        if (getConnectState(mac) != STATE_IDLE) {
            return;
        }
        setState(mac, STATE_CONNECTING, 1);
        mWaitingForScan.add(mac);
        if (!updateScan()) {
            mWaitingForScan.remove(mac);
            dropConnection(mac);
            return;
        }
        mHandler.postDelayed(() -> {
            if (mWaitingForScan.remove(mac)) {
                updateScan();
                dropConnection(mac);
            }
        }, mScanTimeBeforeConnect);
    }

    public void disconnect(String mac) {
        mWaitingForScan.remove(mac);
        BluetoothGatt gatt = mGatts.get(mac);
        if (gatt != null) {
            gatt.disconnect();
        }
        dropConnection(mac);
    }

    public void removeReConnect(String mac) {
        synchronized (mReConnectSet) {
            mReConnectSet.remove(mac);
        }
    }

    /** Queues a write; writes go out one at a time, at least the set interval apart. */
    public void write(String mac, BluetoothGattCharacteristic characteristic, byte[] value) {
        synchronized (mWrites) {
            mWrites.add(new Object[]{mac, characteristic, value});
            if (mWriteScheduled) {
                return;
            }
            mWriteScheduled = true;
        }
        mHandler.post(mWriteNext);
    }

    private final Runnable mWriteNext = new Runnable() {
        @Override
        public void run() {
            long wait = mLastWrite + mCmdIntervalMs - SystemClock.uptimeMillis();
            if (wait > 0) {
                mHandler.postDelayed(this, wait);
                return;
            }
            Object[] w;
            synchronized (mWrites) {
                w = mWrites.poll();
                if (w == null) {
                    mWriteScheduled = false;
                    return;
                }
            }
            BluetoothGatt gatt = mGatts.get(w[0]);
            if (gatt != null && getConnectState((String) w[0]) == STATE_READY) {
                BluetoothGattCharacteristic c = (BluetoothGattCharacteristic) w[1];
                c.setValue((byte[]) w[2]);
                gatt.writeCharacteristic(c);
                mLastWrite = SystemClock.uptimeMillis();
            }
            mHandler.post(this);
        }
    };

    private Set<String> reConnectSet() {
        synchronized (mReConnectSet) {
            return new HashSet<>(mReConnectSet);
        }
    }

    private boolean updateScan() {
        boolean want = mUserScan || !mWaitingForScan.isEmpty();
        BluetoothLeScanner scanner = mAdapter != null && mAdapter.isEnabled() ? mAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            mScanning = false;
            return !want;
        }
        if (mScanning) {
            scanner.stopScan(mScanCallback);
            mScanning = false;
        }
        if (want) {
            mScanning = true;
            scanner.startScan(mScanCallback);
        }
        return true;
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String mac = device.getAddress();
            mHandler.post(() -> {
                if (mUserScan && mScanListener != null) {
                    String name = device.getName();
                    if (name == null && result.getScanRecord() != null) {
                        name = result.getScanRecord().getDeviceName();
                    }
                    mScanListener.onDeviceFound(name, mac);
                }
                if (mWaitingForScan.remove(mac)) {
                    if (mWaitingForScan.isEmpty() && !mUserScan) {
                        updateScan();
                    }
                    mGatts.put(mac, device.connectGatt(BlePublicApi.this, false, mGattCallback));
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            mHandler.post(() -> {
                mScanning = false;
                if (mScanListener != null) {
                    mScanListener.onScanFailed();
                }
            });
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String mac = gatt.getDevice().getAddress();
            mHandler.post(() -> {
                if (mGatts.get(mac) != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mStates.put(mac, STATE_GATT_CONNECTED);
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    dropConnection(mac);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String mac = gatt.getDevice().getAddress();
            mHandler.post(() -> {
                if (mGatts.get(mac) != gatt) {
                    return;
                }
                getCommunication(mac);
                setState(mac, STATE_READY, BluetoothProfile.STATE_CONNECTED);
                sendCmdAfterConnected(mac);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            writeDataCallback(gatt.getDevice().getAddress(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            prasedata(gatt.getDevice().getAddress(), characteristic.getValue());
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            reliableWriteDataCallback(gatt.getDevice().getAddress(), null, status);
        }
    };

    /** Closes what is left of mac's connection, reports 4 and, for the reconnect set, tries again. */
    private void dropConnection(String mac) {
        BluetoothGatt gatt = mGatts.remove(mac);
        if (gatt != null) {
            gatt.close();
        }
        if (mStates.remove(mac) == null) {
            return;
        }
        commucateInit(mac);
        broadcast(mac, 4);
        if (mNeedAutoReConnect && reConnectSet().contains(mac) && getBleAdapterState() == 0) {
            mHandler.postDelayed(() -> {
                if (reConnectSet().contains(mac)) {
                    connect(mac, true);
                }
            }, RECONNECT_DELAY_MS);
        }
    }

    private void setState(String mac, int state, int broadcastStatus) {
        mStates.put(mac, state);
        broadcast(mac, broadcastStatus);
    }

    private void broadcast(String mac, int status) {
        if (mNeedBroadcast) {
            sendBroadcast(new Intent(ACTION_DEVICE_CONNECT_STATUS)
                    .putExtra(EXTRA_DEVICE_CONNECT_STATUS_ADDRESS, mac)
                    .putExtra(EXTRA_DEVICE_CONNECT_STATUS, status));
        }
    }
}
