/*
 * Scans for Bluetooth LE devices, lists them, and connects to or disconnects from the ones the
 * user selects, pairing each new device with a left or right shoe. Scan results arrive through
 * onScanResultLists and connection events through onBleConnectStatus; item clicks and the action
 * button drive selection through mBtnClickType. Connecting runs on a worker thread that walks the
 * selected devices one at a time and blocks on LOCK after each connect request. It is woken by a
 * connection event for the current MAC, by the shoe-choice result from ConnectDialogActivity, or
 * by onDestroy. Pull-to-refresh, lifecycle callbacks and Bluetooth state broadcasts restart or
 * stop scanning.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.adapter.DiscoverBleDeviceAdapter;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.utils.ToastUtil;
import com.quavidex.btsmart.ledshoes.widget.BleDialog;
import com.quavidex.btsmart.ledshoes.widget.ListViewScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public class Connect2DeviceActivity extends BaseHomeActivity {

    /**
     * Set just before each connect request and cleared by the first status 2 or status 4 event for
     * that MAC, so only one event per device releases the worker's wait. It is volatile because
     * the worker writes it and the main thread reads it.
     */
    private volatile boolean isFlagConnectOnce=false;

    @Bind(R.id.lv_device)
    ListViewScrollView mListView;

    @Bind(android.R.id.empty)
    TextView mTvEmpty;

    @Bind(R.id.btn_sure)
    Button mBtnConnectDevice;

    @Bind(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView mPullToRefreshScrollView;

    private DiscoverBleDeviceAdapter mAdapter;

    private RotateAnimation mRotateAnim;
    @Bind(R.id.iv_scan_loading)
    ImageView mIvScanLoading;
    /**
     * True while the worker loop runs; scan results, item clicks and pull-to-refresh are ignored
     * while it is set.
     */
    private volatile boolean isConnecting;

    private static final int HANDLER_DISCONNECTED = 0;
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 0;
    private BluetoothAdapter mBluetoothAdapter;

    public static final int KEY_CONNECTED = 0;
    public static final int KEY_COMMON = 1;
    public static final String START_KEY = "start_key";
    public static final int SELECT_MAX = 2;

    private static final int REQUEST_CODE_FOOD = 100;

    private int mStartKey;

    private BleDialog bleDialog;

    /**
     * MAC of the device the worker is connecting to right now; onBleConnectStatus compares events
     * against it, and onDestroy caches it as invalid if the activity dies mid-connect.
     */
    private volatile String mCurConnectMac;


    /**
     * Monitor shared by the connect worker, which waits on it, and by onBleConnectStatus,
     * onActivityResult and onDestroy, which notify it.
     */
    private static final String LOCK = "lock";

    /**
     * Button states passed to setBtnStatus and stored in mBtnClickType: -1 is a disabled start
     * button, 0 an enabled connect button, 1 an enabled disconnect button.
     */
    private static final int CONNECT_TYPE_2_IDLE = -1;
    private static final int CONNECT_TYPE_2_CONNECTED = 0;
    private static final int CONNECT_TYPE_2_DISCONNECTED = 1;

    /**
     * Created during activity construction, so it runs on the main thread; onClick may post to it
     * from a background thread and the disconnect still runs here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (HANDLER_DISCONNECTED == msg.what) {
                    // 直接断开已连接设备
                    mBleManager.disconnectDirectLists(mAdapter.getExistSelectedDataInLists());
                    resetStatus(false);
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_connect_2_device;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initBle();
        initRotateAnim();
        initPull2RefreshScrollView();

        // Defaults to KEY_COMMON when the launching intent carries no key; it decides where the
        // activity goes after a connect pass.
        mStartKey = getIntent().getIntExtra(START_KEY, KEY_COMMON);

        getTopTitleBar().setTitle(R.string.connect_device);
        getTopTitleBar().setDisplayShowHomeEnabled(true);

        mAdapter = new DiscoverBleDeviceAdapter(this);
        mListView.setEmptyView(mTvEmpty);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);

        registerConnectStateReceiver();
    }

    private void initRotateAnim() {
        // One full turn about the view's centre every 1200 ms, repeating forever at constant
        // speed, for the scan spinner.
        mRotateAnim = new RotateAnimation(0f, 359f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        // 添加匀速转动 动画
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(Animation.INFINITE);// 设置重复次数
        mRotateAnim.setFillAfter(true);
        mRotateAnim.setDuration(1200);
    }

    private void initPull2RefreshScrollView() {
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A refresh rescans with the cache refreshed and clears the selection. The spinner
                // is closed after 4 seconds, or earlier by onScanResultLists; while connecting,
                // the pull is closed at once.
                if (!isConnecting) {
                    resetStatus(true);
                    mPullToRefreshScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestory) {
                                mPullToRefreshScrollView.onRefreshComplete();
                            }
                        }
                    }, 4000L);
                } else {
                    mPullToRefreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    /**
     * Returns the screen to a fresh scan: no selection, a disabled button, and scanning restarted.
     */
    private void resetStatus(boolean isRefresh) {
        mAdapter.clearSelectedStatus();
        setBtnStatus(CONNECT_TYPE_2_IDLE);
        startScanDevice(isRefresh);
    }

    /**
     * Only the three known types change the button; any other value leaves its text, colour and
     * mBtnClickType unchanged.
     */
    private void setBtnStatus(int type) {
        if (CONNECT_TYPE_2_IDLE == type) {
            mBtnConnectDevice.setText(R.string.start_connect);
            mBtnConnectDevice.setEnabled(false);
            mBtnConnectDevice.setTextColor(ContextCompat.getColor(this, R.color.btn_enable_color));
            mBtnClickType = CONNECT_TYPE_2_IDLE;
        } else if (CONNECT_TYPE_2_CONNECTED == type) {
            mBtnConnectDevice.setEnabled(true);
            mBtnConnectDevice.setTextColor(ContextCompat.getColor(this, R.color.music_purple));
            mBtnConnectDevice.setText(R.string.start_connect);
            mBtnClickType = CONNECT_TYPE_2_CONNECTED;
        } else if (CONNECT_TYPE_2_DISCONNECTED == type) {
            mBtnConnectDevice.setEnabled(true);
            mBtnConnectDevice.setTextColor(ContextCompat.getColor(this, R.color.music_purple));
            mBtnConnectDevice.setText(R.string.disconnect);
            mBtnClickType = CONNECT_TYPE_2_DISCONNECTED;
        }
    }

    private void startScanDevice(boolean isRefresh) {
        startLoadingImage();
        mBleManager.startScanDevice(isRefresh);
    }

    private void startLoadingImage() {
        mIvScanLoading.setVisibility(View.VISIBLE);
        mIvScanLoading.clearAnimation();
        mIvScanLoading.startAnimation(mRotateAnim);
    }

    private void stopLoadingImage() {
        mIvScanLoading.setVisibility(View.GONE);
        mIvScanLoading.clearAnimation();
    }

    /**
     * Stops the manager's scan before hiding the spinner; isClearCache is passed through
     * unchanged.
     */
    private void stopScanDevice(boolean isClearCache) {
        mBleManager.stopScanDevice(isClearCache);
        stopLoadingImage();
    }

    private DeviceConnectReceiver mDeviceConnectReceiver;

    /**
     * Registers at most once; onDestroy unregisters it.
     */
    private void registerConnectStateReceiver() {
        if (mDeviceConnectReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            mDeviceConnectReceiver = new DeviceConnectReceiver();
            registerReceiver(mDeviceConnectReceiver, filter);
        }
    }

    private void initBle() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 蓝牙未开启时提示打开
        if (!mBluetoothAdapter.isEnabled()) {
            // The dialog's callback either requests Bluetooth through REQUEST_ENABLE_BT or returns
            // to the home screen.
            new BleDialog(this,"", getString(R.string.open_bluetooth_device), mDeleDialogCallback);
        }
    }


    /**
     * True when either the network or the GPS provider is enabled.
     */
    public static final boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 是否使用网络定位
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // 是否使用GPS定位
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return (networkProvider || gpsProvider);
    }

    private void setLocationService() {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Scanning starts on every start. On Android M and later, location must also be on, so a
        // blocking dialog asks for it when neither provider is enabled.
        startScanDevice(false);

        boolean flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (flag && !isLocationEnable(this)) {
            // 定位服务不开启
            showOpenGPSTipDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止扫描并清空缓存
        stopScanDevice(true);
    }

    /**
     * Cannot be dismissed: quitting finishes the activity, and opening goes to the location
     * settings, whose result is handled under REQUEST_CODE_LOCATION_SETTINGS.
     */
    private void showOpenGPSTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_location_help_text);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setLocationService();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                // After the user enables Bluetooth, the scan is restarted with its cache cleared;
                // the 100 ms pause between stop and start blocks the main thread.
                stopScanDevice(true);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startScanDevice(false);
            } else {
                startActivity(new Intent(this, MainHomeActivity.class));
                finish();
            }
        } else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // Scanning resumes only if the user actually turned a provider on in settings.
            boolean gps_state = isLocationEnable(this);
            if (gps_state) {
                startScanDevice(false);
            }
        } else if (requestCode == REQUEST_CODE_FOOD) {
            if (Activity.RESULT_OK == resultCode) {
                // The shoe choice returned by ConnectDialogActivity is applied to the adapter item
                // and stored through the manager. If the user made no choice, nothing is stored.
                DeviceEntity deviceEntity = data.getParcelableExtra("DeviceEntity");
                if (null != deviceEntity) {
                    DeviceEntity updateDeviceEntity = mAdapter.updateWhichShoe(deviceEntity);
                    if (null != updateDeviceEntity)
                        mBleManager.addMacAddrJsonData(updateDeviceEntity);
                }
            }
            // Always notifies, whatever the result, so the worker moves on to the next device.
            synchronized (LOCK) {
                LOCK.notify();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDeviceConnectReceiver != null) {unregisterReceiver(mDeviceConnectReceiver);}
        // 如果正在连接，将当前mac添加到无效连接缓存
        if (isConnecting && !TextUtils.isEmpty(mCurConnectMac)) {
            mBleManager.cacheInvalidConnected(mCurConnectMac);
        }

        // Wakes a waiting worker, which then sees isDestory and returns without touching the UI.
        synchronized (LOCK) {
            LOCK.notify();
        }
    }

    public static void startActivity(Context context, int key) {
        Intent intent = new Intent(context, Connect2DeviceActivity.class);
        intent.putExtra(START_KEY, key);
        context.startActivity(intent);
    }

    /**
     * Synchronized on the activity so that two taps cannot start two workers at once. An empty
     * selection does nothing.
     */
    private synchronized void connect2Devices() {
        // Read before clearSelectedStatus below, because the worker iterates this list after the
        // selection is cleared.
        final ArrayList<DeviceEntity> selectedInfoLists = mAdapter.getExistSelectedDataInLists();
        if (selectedInfoLists.size() == 0) {
            return;
        }

        mBleManager.disUnconnectedDevices();
        stopScanDevice(false);
        mAdapter.setSelectedItem2Connecting();
        setBtnStatus(CONNECT_TYPE_2_IDLE);

        mAdapter.clearSelectedStatus();
        // Connects one device at a time: each request is followed by LOCK.wait(), so the next
        // device is tried only after a notify for the current one.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    for (int index = 0; index < selectedInfoLists.size(); ++index) {
                        DeviceEntity itemInfo = selectedInfoLists.get(index);
                        // Entries already at status 2 get no new connect request.
                        if (itemInfo.getStatus() == 2) {
                            continue;
                        }

                        mCurConnectMac = itemInfo.getMacAddress();
                        isConnecting = true;
                        // Both flags are set before the request, so an event arriving quickly
                        // already finds them set.
                        isFlagConnectOnce = true;
                        mBleManager.connect2DeviceNotAutoConnect(mCurConnectMac);
                        try {
                            // 等待连接结果
                            LOCK.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Stops the loop when the activity was destroyed while waiting; the UI
                        // step below is then skipped.
                        if (isDestory) {
                            return;
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isConnecting = false;
                            isFlagConnectOnce = false;
                            // From a common launch, the screen goes home as soon as the connect
                            // history has any entry; otherwise, or after a launch with another
                            // key, it returns to scanning.
                            if (KEY_COMMON == mStartKey) {
                                if (mBleManager.getConnectHistoryCount() > 0) {
                                    Intent intent = new Intent(Connect2DeviceActivity.this, MainHomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    resetStatus(false);
                                }
                            } else {
                                resetStatus(false);
                            }
                        }
                    });
                }
            }
        }, "Connect2DeviceActivity#connect2Devices");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    @Override
    protected void onScanResultLists(ArrayList<DeviceEntity> lists) {
        // While connecting, the list stays frozen and results only close the refresh spinner.
        if (!isConnecting) {
            if (null != lists) {
                // An empty result also drops the current selection, so the button falls back to
                // idle below.
                if (lists.size() == 0) {
                    mAdapter.clearSelectedStatus();
                }

                mAdapter.setOriginalData(lists);

                if (mAdapter.getExistSelectedDataInLists().size() == 0) {
                    setBtnStatus(CONNECT_TYPE_2_IDLE);
                }
            } else {
                // A null list marks a failed scan: the history, if any, is shown instead of live
                // results, the user is told, and scanning stops with its cache cleared.
                if (mBleManager.getConnectHistoryCount() > 0) {
                    mAdapter.setOriginalData(mBleManager.getConnectHistoryLists());
                } else {
                    mAdapter.delAll();
                }

                ToastUtil.showLongTextToast(R.string.toast_sys_scanble_failed);
                mAdapter.clearSelectedStatus();
                setBtnStatus(CONNECT_TYPE_2_IDLE);
                stopScanDevice(true);
            }
        }
        // Runs on every result, including while connecting, so a pull-to-refresh never stays open
        // waiting for its 4-second timer.
        mPullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    protected void onBleConnectStatus(DeviceEntity connectStatus) {
        // Every event updates the list and the manager, whether or not it belongs to the worker's
        // current device.
        mAdapter.setItem2ConnectState(connectStatus);
        mBleManager.updateConnectDeviceStatus(connectStatus);

        // isFlagConnectOnce is checked first; it is only true after mCurConnectMac was set, so the
        // equals call never sees a null MAC.
        if (connectStatus.getStatus() == 2 && isFlagConnectOnce && mCurConnectMac.equals(connectStatus.getMacAddress())) {
            isFlagConnectOnce=false;
        // With no stored shoe data, the user picks a side in ConnectDialogActivity, and the worker
        // keeps waiting until onActivityResult notifies.
        if(SharePreferecnceUtil.getMacAddressJsonData(this).size()==0){
            Intent intent = new Intent(this, ConnectDialogActivity.class);
            intent.putExtra("DeviceEntity", mAdapter.getDeviceEntity(connectStatus.getMacAddress()));
            startActivityForResult(intent, REQUEST_CODE_FOOD);
        } else {
            int whichShoe = 0;
            ArrayList<DeviceEntity> macAddressJsonData = SharePreferecnceUtil.getMacAddressJsonData(this);
            if (macAddressJsonData.size() > 0) {
                DeviceEntity deviceEntity = macAddressJsonData.get(0);
                // The new device takes the opposite side of the first stored one: stored 0 gives
                // 1, and stored 1 or -1 gives 0.
                whichShoe = deviceEntity.getWhichShoe() == 0 ? 1 : 0;
                DeviceEntity itemDeviceEntity = mAdapter.getDeviceEntity(connectStatus.getMacAddress());
                itemDeviceEntity.setWhichShoe(whichShoe);
                mAdapter.updateWhichShoe(itemDeviceEntity);
                mBleManager.addMacAddrJsonData(itemDeviceEntity);
            }
            // Releases the worker for the next device once the side is stored.
            synchronized (LOCK) {
                LOCK.notify();
            }
        }
    }else if(connectStatus.getStatus()==4&&isFlagConnectOnce&&mCurConnectMac.equals(connectStatus.getMacAddress())){
            // A status 4 event for the current device also ends its wait, without storing a side.
            isFlagConnectOnce=false;
            synchronized (LOCK) {
                LOCK.notify();
            }
                }
    }

    @OnClick({R.id.btn_sure, R.id.home})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.btn_sure == v.getId()) {
            // The button's meaning comes from the last setBtnStatus call; while it is idle a click
            // does nothing here.
            if (mBtnClickType == CONNECT_TYPE_2_CONNECTED) {
                connect2Devices();
            } else if (mBtnClickType == CONNECT_TYPE_2_DISCONNECTED) {
                if (mAdapter.getExistSelectedDataInLists().size() > 0) {
                    // 将断开连接的设备从自动连接集合中移除
                    mBleManager.removeDirectLists2AutoConnect(mAdapter.getExistSelectedDataInLists());
                    // Devices leave the auto-connect list first. The disconnect itself always runs
                    // through mHandler, either posted directly or via a short-lived thread when
                    // the LED auto-off preference is set.
                    if (SharePreferecnceUtil.getLedAutoOffDisConnnected(this)) {
                        new Thread() {
                            @Override
                            public void run() {
                                mHandler.obtainMessage(HANDLER_DISCONNECTED).sendToTarget();
                            }
                        }.start();
                    } else {
                        mHandler.obtainMessage(HANDLER_DISCONNECTED).sendToTarget();
                    }
                }
            }
        } else if (R.id.home == v.getId()) {
            Intent intent = new Intent(this, MainHomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the home screen before the default back handling closes this activity.
        Intent intent = new Intent(this, MainHomeActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    BleDialog.DeleDialogCallback mDeleDialogCallback = new BleDialog.DeleDialogCallback() {
        @Override
        public void onDeleDialogSelect(int type) {
            // Type 0 launches the system Bluetooth enable request, with its result handled in
            // onActivityResult; type 1 goes home and closes this screen.
            if (type == 0) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else if (type == 1) {
                startActivity(new Intent(Connect2DeviceActivity.this, MainHomeActivity.class));
                finish();
            }
        }
    };

    /**
     * Starts at -1, the idle type, until setBtnStatus first runs.
     */
    int mBtnClickType = -1;

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks are ignored while connecting. Otherwise the adapter toggles the item's
            // selection and reports which button state the selection now calls for.
            if (!isConnecting) {
                DeviceEntity item = (DeviceEntity) mAdapter.getItem(position);
                mAdapter.selectItem2Connecting(item);
                setBtnStatus(mAdapter.getSelectedType());
            }
        }
    };

    private class DeviceConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // When Bluetooth comes on while the reminder dialog is shown, the dialog
                        // closes and the scan stops with its cache cleared.
                        if (bleDialog != null) {
                            stopScanDevice(true);
                            bleDialog.dialog.dismiss();
                            bleDialog = null;
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        // A Bluetooth-off event shows the reminder only once, reusing an open
                        // dialog, and always stops the scan with its cache cleared.
                        if (bleDialog == null) {
                            bleDialog = new BleDialog(Connect2DeviceActivity.this, "",
                                    getString(R.string.open_bluetooth_device), mDeleDialogCallback);
                        }
                        stopScanDevice(true);
                        break;
                }
            }
        }
    }
}
