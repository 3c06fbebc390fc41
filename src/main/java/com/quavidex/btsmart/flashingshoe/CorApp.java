/*
 * Sets up the app process at launch and keeps process-wide state that screens reach through the
 * static instance. onCreate registers a receiver for BLE connect-status broadcasts, builds the
 * shake listener, creates the activity list, then initialises BLE, language, the crash handler and
 * the update HTTP client before starting PlayService. Connect broadcasts feed a synchronized map
 * of connected devices keyed by address, and each change is re-broadcast as ACTION_UPDATE_DEVICE
 * so screens can refresh. Shakes while the app is on top become colour-mode broadcasts plus a
 * short sound.
 */
package com.quavidex.btsmart.flashingshoe;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quavidex.btsmart.flashingshoe.ble.BleManager;
import com.quavidex.btsmart.flashingshoe.cloudhttp.manager.HttpReqManager;
import com.quavidex.btsmart.flashingshoe.entity.DeviceInfo;
import com.quavidex.btsmart.flashingshoe.service.PlayService;
import com.quavidex.btsmart.flashingshoe.utils.Constants;
import com.quavidex.btsmart.flashingshoe.utils.DebugLog;
import com.quavidex.btsmart.flashingshoe.utils.LocalManageUtil;
import com.quavidex.btsmart.flashingshoe.utils.ShakeListener;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.flashingshoe.utils.SqlUtil;
import com.quavidex.btsmart.flashingshoe.utils.TextUtil;
import com.crashhelper.util.CrashHandler;
import com.quavidex.blelib.ble.bleapi.BlePublicApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CorApp extends Application {

    private static final String TAG = "CorApp";

    private ShakeListener mShakeListener = null;
    /**
     * Devices currently connected, keyed by address; written only through the synchronized add,
     * remove and update methods below.
     */
    private HashMap<String, DeviceInfo> mDeviceInfoMap = new HashMap<String, DeviceInfo>();

    public static boolean isAllOn = true;
    private static CorApp mInstance;
    /**
     * Read from preferences once, when the shake listener is built; being public static, other
     * code can replace it and the next shake sees the new value. onShake calls equals on it, so it
     * must not be null.
     */
    public static String shakeType;
    private static final Locale Locale_Protugues = new Locale("PT", "pt", "");
    public static boolean UPDATE_IS_UPDATE = true;//是否更新完成标识

    public boolean isQuaviDexUpdate() {
        return isQuaviDexUpdate;
    }

    public void setQuaviDexUpdate(boolean QuaviDexUpdate) {
        isQuaviDexUpdate = QuaviDexUpdate;
    }

    private boolean isQuaviDexUpdate = false;//是否是在更新cchip升级包

    public boolean isAPKUpdate() {
        return isAPKUpdate;
    }

    public void setAPKUpdate(boolean APKUpdate) {
        isAPKUpdate = APKUpdate;
    }

    //是否是在更新apk
    private boolean isAPKUpdate = false;
    /**
     * Created in onCreate; addActivity and removeActivity check for null, while finishActivity
     * iterates it directly and so relies on onCreate having run.
     */
    private ArrayList<Activity> activities;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerConnectStateReceiver();
        shakeLister();
        activities = new ArrayList<>();
        BleManager.init(this);

        LocalManageUtil.setApplicationLanguage(this);
        //是否初始化此异常捕捉类也需要根据是否为Debug模式来判断
        if (DebugLog.isDebuggable()) {
            // The crash handler is only installed when DebugLog reports a debuggable build.
            CrashHandler.getInstance().init(this);
        }

        HttpReqManager.initAPkUpdateRetrofit();
        bindPlayService();
    }

    public void bindPlayService(){
        // Uses startService and keeps no ServiceConnection, so PlayService runs as a started
        // service.
        startService(new Intent(CorApp.this, PlayService.class));
    }

    private void setlanguage(Locale languageType) {
        Configuration config = getResources().getConfiguration();
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = languageType;
        resources.updateConfiguration(config, dm);
    }

    private void shakeLister() {
        mShakeListener = new ShakeListener(this);
        shakeType = SharePreferecnceUtil.getShakeType();
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // A shake is dropped when the top task belongs to another app, as judged by
                // isForeground.
                if (!isForeground(getApplicationContext())) {
                    return;
                }
                if (shakeType.equals(Constants.SHAKE_NONE)) {
                    return;
                }
                // SHAKE_RANDOM sends RANDOM and SHAKE_SEVEN sends SEVEN_COLOR; any other value
                // besides SHAKE_NONE sends no broadcast but still plays the sound and pauses the
                // listener.
                if (shakeType.equals(Constants.SHAKE_RANDOM)) {
                    sendBroadcast(new Intent(Constants.RANDOM));
                } else if (shakeType.equals(Constants.SHAKE_SEVEN)) {
                    sendBroadcast(new Intent(Constants.SEVEN_COLOR));
                }
                stopSound();
                // Stopping the listener keeps one long shake from firing repeatedly; it is
                // restarted 1500 ms later by a Handler on the current thread's looper.
                mShakeListener.stop();
                startVibrato();
                if (!shakeType.equals(Constants.SHAKE_NONE)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mShakeListener.start();
                        }
                    }, 1500);
                }

            }
        });
    }

    public void startVibrato() {
        // A new player is made for each shake; stopSound runs first and releases the previous one,
        // so at most one plays. If create returns null, nothing is played.
        player = MediaPlayer.create(this, R.raw.shake);
        if (player == null) return;
        player.setLooping(false);
        player.start();

    }

    /**
     * Does nothing when no player exists; clearing the field after release lets the next
     * startVibrato build a fresh player.
     */
    public void stopSound() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }


    private MediaPlayer player;

    public CorApp() {

    }


    /**
     * Returns the instance stored in onCreate; if called before that, it constructs a CorApp
     * itself and keeps it.
     */
    public static CorApp getApplication() {
        if (mInstance == null) {
            mInstance = new CorApp();
        }
        return mInstance;
    }


    /**
     * Re-adding an activity moves it to the end, so each appears once, ordered by its latest add.
     */
    public void addActivity(Activity activity) {
        if (activities != null) {
            if (activities.contains(activity)) {
                this.activities.remove(activity);
            }
            this.activities.add(activity);
        }

    }

    public void removeActivity(Activity a) {
        if (activities != null) {
            if (activities.contains(a)) {
                this.activities.remove(a);
            }
        }
    }

    /**
     * Calls finish on each tracked activity but does not clear the list here.
     */
    public void finishActivity() {
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).finish();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    public static synchronized CorApp getInstance() {
        return mInstance;
    }

    /**
     * 判断应用是否在前台
     *
     * @param context     一个context
     * @return 栈顶的Activity是否属于本应用
     */
    private boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns at most the top task; its top activity's package is then
        // compared with this app's package.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        // No task at all when every screen of the app has finished.
        if (list.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo info = list.get(0);
        ComponentName component = info.topActivity;
        String packgeName = component.getPackageName();
        if (!TextUtils.isEmpty(packgeName) && packgeName.equals(getPackageName())) {
            return true;
        } else {
            return false;
        }
    }


    private void registerConnectStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BlePublicApi.ACTION_DEVICE_CONNECT_STATUS);
        registerReceiver(connectStateReceiver, filter);
    }

    BroadcastReceiver connectStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BlePublicApi.ACTION_DEVICE_CONNECT_STATUS)) {
                String address = intent.getStringExtra(BlePublicApi.EXTRA_DEVICE_CONNECT_STATUS_ADDRESS);
                // A missing status extra defaults to 4; any value other than STATE_CONNECTED,
                // including connecting states, takes the removal path.
                int status = intent.getIntExtra(BlePublicApi.EXTRA_DEVICE_CONNECT_STATUS, 4);
                if (status == BluetoothProfile.STATE_CONNECTED) {
                    addConnectedDeviceToApplication(address);
                } else {
                    removeDisConnectedDeviceFromApplication(address);
                }
                sendBroadcast(new Intent(Constants.ACTION_UPDATE_DEVICE));
            }
        }
    };

    /**
     * 当灯连接成功后，通知application将该灯加入到已经连接灯组
     */
    private void addConnectedDeviceToApplication(String address) {
        // An address with no stored record gets a default one named BLE_LED, colour FFFFFF, whose
        // position string is pxToDp(103) for both x and y joined by a comma, and it is inserted
        // before use.
        DeviceInfo deviceInfo = SqlUtil.queryDevice(address);
        if (deviceInfo == null) {
            String x = String.valueOf(TextUtil.pxToDp(103.0F));
            String y = String.valueOf(TextUtil.pxToDp(103.0F));
            deviceInfo = new DeviceInfo(address, 0, "BLE_LED", 0, 0, 0, x + "," + y, "FF", "FFFFFF");
            SqlUtil.insertDevice(deviceInfo);//插入数据库
        }
        // Every connect, new device or known, turns the switch flag on and sets brightness to 255,
        // then stores the device in the map under its stored mac.
        SharePreferecnceUtil.setLightSwitch(deviceInfo.getMac(), true);
        SqlUtil.updateBright(deviceInfo.getMac(), 255);
        addDeviceInfo(deviceInfo.getMac(), deviceInfo);
    }

    /**
     * 当灯断开后，通知application将该灯移除出已经连接灯组
     */
    private void removeDisConnectedDeviceFromApplication(String address) {
        removeDeviceInfo(address);
    }

    /**
     * Synchronized on the application instance so the receiver and other callers do not modify the
     * HashMap at the same time.
     */
    public synchronized void addDeviceInfo(String address, DeviceInfo deviceInfo) {
        mDeviceInfoMap.put(address, deviceInfo);
    }

    public synchronized void removeDeviceInfo(String address) {
        mDeviceInfoMap.remove(address);
    }

    /**
     * Same put as addDeviceInfo: replaces the entry, or adds one if the address is absent.
     */
    public synchronized void updateDeviceInfo(String address, DeviceInfo newDeviceInfo) {
        mDeviceInfoMap.put(address, newDeviceInfo);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The system language is saved from the raw base context before it is wrapped with the
        // app's chosen locale.
        LocalManageUtil.saveSystemCurrentLanguage(base);
        super.attachBaseContext(LocalManageUtil.setLocal(base));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app's language after the system configuration changes.
        LocalManageUtil.onConfigurationChanged(getApplicationContext());
    }
}
