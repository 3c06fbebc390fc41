/*
 * Main screen with four bottom tabs, each showing one fragment inside a single container. Setup
 * registers two broadcast receivers, builds the tabs, shows the music fragment and, at most once
 * per process flag, checks for an app update. A tab selection goes through switchCenterWithTitle
 * into switchCenter, which reuses one fragment per class by tag and hides the fragment shown
 * before it; the title bar then follows the shown fragment. Broadcasts pick colors and pass them
 * to mBleManager, and phone-state broadcasts trigger a color change while a call rings. The update
 * methods move from the check callback to a dialog result, then to a progress notification and an
 * install.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import butterknife.Bind;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.entity.TabEntity;
import com.quavidex.btsmart.ledshoes.fragment.LightFragment;
import com.quavidex.btsmart.ledshoes.fragment.ModeFragment;
import com.quavidex.btsmart.ledshoes.fragment.MusicFragment;
import com.quavidex.btsmart.ledshoes.fragment.SettingFragment;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.DensityUtil;
import com.quavidex.btsmart.ledshoes.utils.MediaUtil;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.utils.ToastUtil;
import com.quavidex.btsmart.ledshoes.widget.TitleBar;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class MainHomeActivity extends BaseHomeActivity {
    private static final String TAG = "MainHomeActivity";
    /**
     * Tab indices follow the order of the titles and icons built in initBottomTab, so changing
     * that order means changing these values too.
     */
    private static final int TAB_1 = 0;
    private static final int TAB_2 = 1;
    private static final int TAB_3 = 2;
    private static final int TAB_4 = 3;

    /**
     * These four fields are filled by the generated ViewBinder and are null again after it
     * unbinds.
     */
    @Bind(R.id.LL_back)
    LinearLayout mBack;

    @Bind(R.id.main_bottombar_container)
    CommonTabLayout mTabBottomLayout;

    @Bind(R.id.bg)
    ImageView bg;

    @Bind(R.id.player_background)
    ImageView playerBackground;

    /**
     * Each entry holds six hex digits, which PhoneStatReceiver splits into three two-character
     * values for setColor; the array must keep seven entries because the index comes from
     * nextInt(7).
     */
    private String[] sevenColor = new String[]{"FFFF00", "Ff0000", "0000Ff", "00FF00", "00FFFF", "FF00Ff", "FF7a00"};

    private LightFragment mLightFragment;
    private ModeFragment mModeFragment;
    private SettingFragment mSettingFragment;
    private MusicFragment mMusicFragment;
    /**
     * Fragment shown in the container at the moment; switchCenter hides it before showing another,
     * and switchCenterWithTitle reads it to choose the title.
     */
    private Fragment mCurFragment;
    /**
     * Title-bar action added for the music tab, kept so that the next switch can remove it before
     * anything is added again.
     */
    private TitleBar.ImageAction action;
    private OnTabSelectListener mOnTabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            if (position == TAB_1) {
                switchCenterWithTitle(MusicFragment.class);
                // Only the music tab sends BROADCAST_UPDATEUI, and it does so after its fragment
                // is shown.
                sendBroadcast(new Intent(Constants.BROADCAST_UPDATEUI));
            } else if (TAB_2 == position) {
                switchCenterWithTitle(LightFragment.class);
            } else if (TAB_3 == position) {
                switchCenterWithTitle(ModeFragment.class);
            } else if (TAB_4 == position) {
                switchCenterWithTitle(SettingFragment.class);
            }
        }

        @Override
        public void onTabReselect(int position) {
        }
    };
    /**
     * Static, so the ringing state survives across receiver calls and activity instances; it is
     * set on the first RINGING and cleared on IDLE, so only calls that actually rang lead to the
     * color being read back.
     */
    private static boolean incomingFlag = false;
    private static String incoming_number = null;
    private PhoneStatReceiver phoneStatReceiver;
    private ImgReciver imgReciver;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    /**
     * Runs in this order: background-image receiver, tabs, first fragment, phone/color receiver,
     * update check, then removal of an old apk.
     */
    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        imgReciver = new ImgReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BGIMAGE);
        registerReceiver(imgReciver, filter);
        initBottomTab();
        switchCenterWithTitle(MusicFragment.class);

        registerBroadcast();
        // The check runs only with a network and while the CorApp flag is set; clearing the flag
        // right away keeps later creations in the same process from checking again.
        if (isNetworkConnected() && CorApp.UPDATE_IS_UPDATE) {
            BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());
            CorApp.UPDATE_IS_UPDATE = false;
        }
        //一进去就删除sdk里面的apk文件
        deleteAPK();
    }

    /**
     * Builds the same cache path on external storage when it is mounted, otherwise under the app
     * cache dir, and deletes FlashShoe.apk there if it exists; the result of the delete is only
     * logged.
     */
    private void deleteAPK() {
        String savePath;
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            savePath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "FlashShoeAutoUpdatecache/";
        } else {
            savePath = getCacheDir().getPath()
                    + File.separator + "FlashShoeAutoUpdatecache/";
        }
        String saveName = "FlashShoe.apk";
        File file = new File(savePath + saveName);
        if (file.exists()) {
            boolean delete = file.delete();
            Log.e(TAG, "delete==" + delete);
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Counts a network that is still connecting as connected; without an active network it
        // returns false.
        return ni != null && ni.isConnectedOrConnecting();
    }

    private void logShow(String msg) {
        Log.e(TAG, "process: " + android.os.Process.myPid() + "; " + msg);
    }

    /**
     * Compares the server version name with the local one by plain string equality, so any
     * difference opens the dialog, not just a newer server version; for example "1.2" against
     * "1.2.0" counts as different.
     */
    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {
        @Override
        public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
            if (appUpdateInfo != null) {
                logShow("arg0.getAppVersionName(): " + appUpdateInfo.getAppVersionName());
                logShow("AppUtil.getVersion(): " + DensityUtil.getVersion());
            } else {
                logShow("AppUpdateInfo is null");
            }
            if (appUpdateInfo != null && !appUpdateInfo.getAppVersionName().equals(DensityUtil.getVersion())) {
                // Stored so that sendNotify can later read the app size from it.
                MainHomeActivity.this.appUpdateInfo = appUpdateInfo;
                Intent it = new Intent(MainHomeActivity.this, UpdateDialogActivity.class);
                it.putExtra("update_info", appUpdateInfo);
                // Request code 0 is the one onActivityResult checks for.
                startActivityForResult(it, 0);
                CorApp.getInstance().setAPKUpdate(true);
            }
        }
    }

    /**
     * For request 0, result 1 hands the install path to the SDK's installer and result 2 starts a
     * silent update with a toast; any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == 1) {
                //调用SDK唤起安装界面，来完成安装
                BDAutoUpdateSDK.cpUpdateInstall(MainHomeActivity.this, appUpdateInfoForInstall.getInstallPath());
            } else if (resultCode == 2) {
                BDAutoUpdateSDK.silenceUpdateAction(MainHomeActivity.this);
                ToastUtil.showShortTextToast(getString(R.string.update_loading));
            }
        }
    }

    private AppUpdateInfo appUpdateInfo;
    private AppUpdateInfoForInstall appUpdateInfoForInstall;
    private String UPDATE_INSTALL = "install";
    private final int UPDATE_NOTIFY_ID = 2;
    private NotificationManager mNotifyMgr;
    private RemoteViews remoteViews;
    private Notification notify;
    private Handler handler=new Handler();

    /**
     * Must run before loadConfirm and the download callbacks, which reuse mNotifyMgr, remoteViews
     * and notify. The size text divides bytes by 1024*1024 and formats with "#.00": 5,242,880
     * bytes gives "5.00MB", while 524,288 bytes gives ".50MB" with no leading zero.
     */
    public void sendNotify() {
        mNotifyMgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // 创建一个启动其他Activity的Intent
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Points the notification tap at this activity through the class name held in
        // UPDATE_NOTIFY_CLASS.
        ComponentName cn = new ComponentName(getPackageName(), UPDATE_NOTIFY_CLASS);
        intent.setComponent(cn);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        remoteViews = new RemoteViews(getPackageName(),
                R.layout.lay_update_notify);
        DecimalFormat df = new DecimalFormat("#.00");
        remoteViews.setTextViewText(R.id.textView2, df.format(appUpdateInfo.getAppSize() / (1024 * 1024.0)) + "MB");
        notify = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.logo)
                .setTicker(getResources().getString(R.string.update_loading))
                .setWhen(System.currentTimeMillis())
                .setContent(remoteViews)
                .setContentIntent(pendingIntent).build();
        // Adds FLAG_NO_CLEAR to the flags the builder set, so the user cannot clear the update
        // notification.
        notify.flags |= Notification.FLAG_NO_CLEAR;
        mNotifyMgr.notify(UPDATE_NOTIFY_ID, notify);
    }

    /**
     * Turns the clicked layout into a sender of the UPDATE_INSTALL broadcast, swaps the progress
     * bar for the OK view and reposts under the same id so the existing notification updates in
     * place; it then starts the install at once without waiting for a click.
     */
    private void loadConfirm() {
        Intent buttonIntent = new Intent(UPDATE_INSTALL);
        PendingIntent pendButtonIntent = PendingIntent.getBroadcast(this, 0, buttonIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.lay_notify, pendButtonIntent);
        remoteViews.setViewVisibility(R.id.lay_progressbar, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.tv_ok, View.VISIBLE);
        mNotifyMgr.notify(UPDATE_NOTIFY_ID, notify);
        installApk();
    }

    /**
     * Set by onDownloadComplete; installApk passes it to the SDK.
     */
    private String apkPath;

    private void installApk() {
        BDAutoUpdateSDK.cpUpdateInstall(MainHomeActivity.this, apkPath);
    }

    /**
     * Constants.isDownload is true from onStart and each onPercent until the download completes,
     * fails or stops. Each progress step sets a bar with max 100 and reposts the same notification
     * id; a failure removes the notification, while onStop moves on to loadConfirm.
     */
    private class MyCPUpdateDownloadCallback implements CPUpdateDownloadCallback {
        @Override
        public void onDownloadComplete(String file) {
            Constants.isDownload = false;
            apkPath = file;
        }

        @Override
        public void onStart() {
            Constants.isDownload = true;
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
            Constants.isDownload = true;
            remoteViews.setProgressBar(R.id.pb_update, 100, percent, false);
            mNotifyMgr.notify(UPDATE_NOTIFY_ID, notify);
        }

        @Override
        public void onFail(Throwable error, String content) {
            ToastUtil.showShortTextToast(getString(R.string.update_load_fail));
            Constants.isDownload = false;
            mNotifyMgr.cancel(UPDATE_NOTIFY_ID);
        }

        @Override
        public void onStop() {
            Constants.isDownload = false;
            loadConfirm();
        }
    }

    /**
     * Returns the installed versionName, or an empty string when the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * One receiver covers phone-state changes and both color actions; onReceive tells them apart
     * by action.
     */
    private void registerBroadcast() {
        phoneStatReceiver = new PhoneStatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Constants.RANDOM);
        intentFilter.addAction(Constants.SEVEN_COLOR);
        registerReceiver(phoneStatReceiver, intentFilter);
    }

    /**
     * The null checks cover the case where setup never ran and a receiver was never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (phoneStatReceiver != null) {
            unregisterReceiver(phoneStatReceiver);// 取消监听
        }
        if (imgReciver != null) {
            unregisterReceiver(imgReciver);
        }
    }

    public class PhoneStatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds each channel from two random hex digits, so every channel lies in 00..ff; for
            // example indices 10 and 3 give "a3".
            if (intent.getAction().equals(Constants.RANDOM)) {
                String[] color = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

                Random rand = new Random();
                String r = color[rand.nextInt(16)] + color[rand.nextInt(16)];
                String g = color[rand.nextInt(16)] + color[rand.nextInt(16)];
                String b = color[rand.nextInt(16)] + color[rand.nextInt(16)];
                mBleManager.setColor(r, g, b);
            }
            if (intent.getAction().equals(Constants.SEVEN_COLOR)) {
                // nextInt(7) returns 0..6, which matches the seven entries; an entry such as
                // "FF7a00" splits at 2 and 4 into "FF", "7a" and "00".
                int num = new Random().nextInt(7);
                Log.e(TAG, sevenColor[num]);
                String r = sevenColor[num].substring(0, 2);
                String g = sevenColor[num].substring(2, 4);
                String b = sevenColor[num].substring(4, 6);
                mBleManager.setColor(r, g, b);
            }
            // 电话状态变化
            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Reads the current call state from the TelephonyManager instead of the broadcast
                // extras; the extras are used only for the number.
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        incoming_number = intent.getStringExtra("incoming_number");
                        Log.i(TAG, "RINGING :" + incoming_number);
                        // RINGING can arrive more than once per call, and the flag makes only the
                        // first one act until IDLE resets it.
                        if (!incomingFlag) {
                            incomingFlag = true;// 标识
                            if (SharePreferecnceUtil.getCall(MainHomeActivity.this)) {
                                // The handler was created on the activity's thread, so the color
                                // call runs there 300 ms after the ring, and only when the call
                                // setting is on.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBleManager.setMainFadeColor(19, (byte)1);
                                    }
                                }, 300);

                            }
                            Log.e(TAG, "===========================CALL_STATE_RINGING");
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Only logs, and only for a call that rang first; answering leaves
                        // incomingFlag set, so the IDLE that follows still sees the call.
                        if (incomingFlag) {
                            Log.e(TAG, "===========================CALL_STATE_OFFHOOK");
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // At IDLE after a ringing call the flag is cleared, and with the call
                        // setting on, readColorState is called; IDLE with no earlier ring does
                        // nothing.
                        if (incomingFlag) {
                            incomingFlag = false;
                            Log.e(TAG, "===========================CALL_STATE_IDLE");
                            if (SharePreferecnceUtil.getCall(MainHomeActivity.this)) {
                                mBleManager.readColorState();
                                incomingFlag = false;
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * The three arrays are matched by index, so each entry holds a title with its selected and
     * unselected icons; they must stay the same length because the loop runs over the titles.
     */
    private void initBottomTab() {
        String[] mBottomTitles = new String[]
                {getString(R.string.txt_main_tab_music),
                        getString(R.string.txt_main_tab_light),
                        getString(R.string.txt_main_tab_mode),
                        getString(R.string.txt_main_tab_setting)};
        //未选中
        int[] mIconUnselectIds = {
                R.drawable.tab_music_unselect,
                R.drawable.tab_light_unselect,
                R.drawable.tab_mode_unselect,
                R.drawable.tab_setting_unselect};
        //选中
        int[] mIconSelectIds = {
                R.drawable.tab_music_select,
                R.drawable.tab_light_select,
                R.drawable.tab_mode_select,
                R.drawable.tab_setting_select};
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
        for (int i = 0; i < mBottomTitles.length; i++) {
            mTabEntities.add(new TabEntity(mBottomTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabBottomLayout.setTabData(mTabEntities);
        mTabBottomLayout.setOnTabSelectListener(mOnTabSelectListener);
    }

    /**
     * Only the music tab accepts an outside title; calls made while another tab is current are
     * ignored.
     */
    public void updateMainTopTitle(String title) {
        int currentTab = mTabBottomLayout.getCurrentTab();
        if (currentTab == TAB_1) {
            getTopTitleBar().setTitle(title);
        }
    }

    /**
     * Back presses more than waitTime milliseconds apart only show a toast; a second press within
     * that window finishes the activity.
     */
    int waitTime = 2000;
    long touchTime = 0;

    /**
     * Because touchTime starts at 0, the first back press always shows the toast. Example: a press
     * at 10,000 ms shows the toast and stores 10,000; a press at 11,500 is 1,500 apart and
     * finishes; a press at 12,000 is exactly 2,000 apart and shows the toast again. Other keys go
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= waitTime) {
                ToastUtil.showShortTextToast(R.string.double_click_exit);
                touchTime = currentTime;
            } else {
                finish();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * The previous action is removed first, so the microphone action exists only while the music
     * tab is shown. The music title is reset only when mMusicFragment reports it is not playing;
     * otherwise the title stays as updateMainTopTitle last set it.
     */
    public void switchCenterWithTitle(Class<? extends Fragment> clazz) {
        switchCenter(clazz);
        if (action != null) {
            getTopTitleBar().removeAction(action);
        }
        if (mCurFragment instanceof MusicFragment) {
            if (mMusicFragment != null) {
                boolean isplay = mMusicFragment.isplay();
                if (!isplay) {
                    getTopTitleBar().setTitle(R.string.txt_main_tab_music);
                }
            }
            action = new TitleBar.ImageAction(R.drawable.ic_microphone) {
                @Override
                public void performAction(View view) {
                    Intent intent = new Intent(MainHomeActivity.this, AudioRecordActivity.class);
                    startActivity(intent);
                }
            };
            getTopTitleBar().addAction(action);
        } else if (mCurFragment instanceof LightFragment) {
            getTopTitleBar().setTitle(R.string.txt_main_tab_light);
        } else if (mCurFragment instanceof ModeFragment) {
            getTopTitleBar().setTitle(R.string.txt_main_tab_mode);
        } else if (mCurFragment instanceof SettingFragment) {
            getTopTitleBar().setTitle(R.string.txt_main_tab_setting);
        }
    }

    /**
     * Looks the fragment up by its class name and creates it with its no-arg constructor only when
     * it is absent, keeping a typed reference to new instances. It hides the current fragment if
     * it differs, then adds the new one under the same tag or shows it if already added.
     */
    private void switchCenter(Class<? extends Fragment> clazz) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The lookup uses the same tag that add uses below, so the manager holds at most one
        // fragment per class.
        Fragment userFragment = fm.findFragmentByTag(clazz.getName());
        if (userFragment == null) {
            try {
                userFragment = clazz.newInstance();
                if (userFragment instanceof MusicFragment) {
                    mMusicFragment = ((MusicFragment) userFragment);
                }
                if (userFragment instanceof LightFragment) {
                    mLightFragment = ((LightFragment) userFragment);
                }
                if (userFragment instanceof ModeFragment) {
                    mModeFragment = ((ModeFragment) userFragment);
                }
                if (userFragment instanceof SettingFragment) {
                    mSettingFragment = ((SettingFragment) userFragment);
                }
            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }

        // 先隐藏当前的Fragment
        if (mCurFragment != null && mCurFragment != userFragment) {
            ft.hide(mCurFragment);
        }

        if (!userFragment.isAdded()) {
            // 添加Fragment
            ft.add(R.id.main_fragment, userFragment, clazz.getName());
        } else {
            // 显示新的Fragment
            ft.show(userFragment);
        }
        // Allowing state loss lets this commit run even after the activity's state has been saved,
        // where a plain commit would throw; the transaction itself runs later, not at this call.
        ft.commitAllowingStateLoss();

        // Updated right after the commit call, so the next switch hides this fragment.
        mCurFragment = userFragment;
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes the existing task and starts this activity fresh;
     * NEW_TASK also lets a context that is not an activity start it.
     */
    public static void reStart(Context context) {
        Intent intent = new Intent(context, MainHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The null check lets callers run before the views are bound or after they are unbound.
     */
    public void setBack(int visiable) {
        if (mBack != null) {
            mBack.setVisibility(visiable);
        }
    }

    /**
     * When Constants.img is set, it is blurred into bg and the player area gets the cover
     * drawable; otherwise both views fall back to the default background drawable.
     */
    class ImgReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action by reference, not with equals, so it matches only when the
            // action is the same String object as Constants.BGIMAGE.
            if (intent.getAction() == Constants.BGIMAGE) {
                if (Constants.img!=null) {
                    MediaUtil.blur(MainHomeActivity.this, Constants.img, bg);
                    playerBackground.setImageResource(R.drawable.bg_cover);
                }else {
                    bg.setImageResource(R.drawable.ic_bg);
                    playerBackground.setImageResource(R.drawable.ic_bg);
                }
            }
        }
    }

    /**
     * On UPDATE_INSTALL it removes the update notification and installs from apkPath.
     */
    class NotifyReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == UPDATE_INSTALL) {
                mNotifyMgr.cancel(UPDATE_NOTIFY_ID);
                installApk();
            }
        }
    }

    /**
     * Fully qualified name of this activity, which sendNotify uses to build the notification's
     * target component.
     */
    private String UPDATE_NOTIFY_CLASS = "com.quavidex.btsmart.ledshoes.activities.MainHomeActivity";

}
