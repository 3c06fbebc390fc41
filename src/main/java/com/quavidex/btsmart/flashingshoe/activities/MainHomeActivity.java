/*
 * Hosts four tab fragments (music, light, mode and setting) under a bottom tab bar, swapping them
 * in one container by hide and show and setting the title bar for each tab. At start
 * initAllMembersData registers two receivers. One swaps background images on a BGIMAGE broadcast.
 * The other turns RANDOM and SEVEN_COLOR broadcasts and phone ringing or idle changes into colour
 * calls on mBleManager. On the first start with a network, it asks a server for a newer APK and
 * opens UpdateDialogActivity if one is found, then deletes any downloaded package; onDestroy
 * unregisters both receivers.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.content.BroadcastReceiver;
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
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.quavidex.btsmart.flashingshoe.CorApp;
import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.cloudhttp.manager.HttpReqManager;
import com.quavidex.btsmart.flashingshoe.cloudhttp.manager.RequestServices;
import com.quavidex.btsmart.flashingshoe.entity.QuaviDexUpdateApkMessage;
import com.quavidex.btsmart.flashingshoe.entity.TabEntity;
import com.quavidex.btsmart.flashingshoe.fragment.LightFragment;
import com.quavidex.btsmart.flashingshoe.fragment.ModeFragment;
import com.quavidex.btsmart.flashingshoe.fragment.MusicFragment;
import com.quavidex.btsmart.flashingshoe.fragment.SettingFragment;
import com.quavidex.btsmart.flashingshoe.music.MediaManager;
import com.quavidex.btsmart.flashingshoe.utils.Constants;
import com.quavidex.btsmart.flashingshoe.utils.DensityUtil;
import com.quavidex.btsmart.flashingshoe.utils.MediaUtil;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.flashingshoe.utils.ToastUtil;
import com.quavidex.btsmart.flashingshoe.widget.TitleBar;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主界面
 */
public class MainHomeActivity extends BaseHomeActivity {

    /**
     * Handles the three actions added in registerBroadcast; each action is tested in its own
     * if-block, and since the action strings differ, an intent runs at most one block.
     */
    public class PhoneStatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.RANDOM)) {
                String[] colors = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
                String r, g, b;
                Random rand = new Random();
                // Each channel is two hex digits picked at random from colors, so r, g and b each
                // range from "00" to "ff"; for example picks 10 and 3 give "a3".
                r = colors[rand.nextInt(16)] + colors[rand.nextInt(16)];
                g = colors[rand.nextInt(16)] + colors[rand.nextInt(16)];
                b = colors[rand.nextInt(16)] + colors[rand.nextInt(16)];
                mBleManager.setColor(r, g, b);
            }
            if (intent.getAction().equals(Constants.SEVEN_COLOR)) {
                // nextInt(7) gives 0 to 6, one index per sevenColor entry. Each entry has six hex
                // characters split into red, green and blue pairs, so "FF7a00" gives "FF", "7a"
                // and "00".
                int rand = new Random().nextInt(7);
                Log.e(TAG, sevenColor[rand]);
                String r = sevenColor[rand].substring(0, 2);
                String g = sevenColor[rand].substring(2, 4);
                String b = sevenColor[rand].substring(4, 6);
                mBleManager.setColor(r, g, b);

            }
            if (intent.getAction().equals(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The state is read from TelephonyManager, not from the intent; the intent is used
                // only for the incoming_number extra.
                int state = telephony.getCallState();
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:

                        incoming_number = intent.getStringExtra("incoming_number");
                        Log.i(TAG, "RINGING :" + incoming_number);
                        // incomingFlag records that a ring was seen, so repeated RINGING
                        // broadcasts for one call send the command only once, and the OFFHOOK and
                        // IDLE branches act only after a ring.
                        if (!incomingFlag) {
                            incomingFlag = true;
                            // The ringing command is sent only when the call setting from
                            // SharePreferecnceUtil.getCall is on, and it is posted 300 ms later on
                            // handler rather than sent at once.
                            if (SharePreferecnceUtil.getCall(MainHomeActivity.this)) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBleManager.setMainFadeColor(19, (byte) 1);
                                    }
                                }, 300);
                            }
                            Log.e(TAG, "===========================CALL_STATE_RINGING");
                        }

                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (incomingFlag) {
                            Log.e(TAG, "===========================CALL_STATE_OFFHOOK");
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Back to idle after a ring: the flag is cleared, and when the call
                        // setting is on, mBleManager.readColorState is called.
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

    private PhoneStatReceiver phoneStatReceiver;

    /**
     * On a BGIMAGE broadcast, a non-null Constants.img is blurred into bg by MediaUtil.blur and
     * the player background gets the cover drawable; with no image, both views fall back to ic_bg.
     */
    class ImgReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.BGIMAGE.equals(intent.getAction())) {
                if (Constants.img != null) {
                    MediaUtil.blur(MainHomeActivity.this, Constants.img, bg);
                    playerBackground.setImageResource(R.drawable.bg_cover);
                } else {
                    bg.setImageResource(R.drawable.ic_bg);
                    playerBackground.setImageResource(R.drawable.ic_bg);
                }
            }

        }
    }

    private ImgReciver imgReciver;

    @BindView(R.id.LL_back)
    LinearLayout mBack;
    private MainHomeActivity mContext;
    private static final String TAG = "MainHomeActivity";

    /**
     * Positions in the bottom bar; they must match the index order of the arrays built in
     * initBottomTab and the checks in mOnTabSelectListener.
     */
    private static final int TAB_MUSIC = 0;
    private static final int TAB_LIGHT = 1;
    private static final int TAB_MODE = 2;
    private static final int TAB_SETTING = 3;

    // 底部栏
    @BindView(R.id.main_bottombar_container)
    CommonTabLayout mTabBottomLayout;
    /**
     * The fragment now shown in main_fragment; switchCenter hides it before showing another and
     * then replaces it.
     */
    private Fragment mCurFragment;
    private MusicFragment mMusicFragment;
    private LightFragment mLightFragment;
    private ModeFragment mModeFragment;
    private SettingFragment mSettingFragment;
    /**
     * Static, so the ringing state and number outlive a single activity instance while the process
     * runs.
     */
    private static boolean incomingFlag;
    private static String incoming_number;
    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.player_background)
    ImageView playerBackground;

    /**
     * Created when the activity is constructed, so the delayed ringing command runs on that
     * thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    /**
     * Seven six-character hex colours, indexed at random by the SEVEN_COLOR branch; every entry
     * must stay exactly six characters for the substring splits.
     */
    private String[] sevenColor = {"FFFF00", "Ff0000", "0000Ff", "00FF00", "00FFFF", "FF00Ff", "FF7a00"};

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Set here and cleared in onDestroy; the update callback checks it, so a response that
        // arrives after destroy opens no dialog.
        mContext = this;
        imgReciver = new ImgReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BGIMAGE);
        registerReceiver(imgReciver, filter);
        // The tab data must be set before the first switch so the tab bar and the shown fragment
        // agree.
        initBottomTab();
        // The music tab is shown first, which matches TAB_MUSIC being the tab selected at start.
        switchCenterWithTitle(MusicFragment.class);
        registerBroadcast();

        //判断是否有网络
        boolean networkFlag = isNetworkConnected();
        //检测云端是否有升级APK文件，如果有，提示用户是否升级。
        if (networkFlag && CorApp.UPDATE_IS_UPDATE) {
            //检测云端是否有升级APK文件，如果有，提示用户是否升级。
            getQuaviDexUpdateMessage(true);
            //不是第一次启动该应用
            CorApp.UPDATE_IS_UPDATE = false;
        }
        // 删除已下载的升级安装包
        deleteAPK();
    }

    /**
     * Sends an asynchronous request, parses the body with Gson and looks for the first entry whose
     * project equals INTENT_UPDATE_NAME. If its version code is greater than the installed one, it
     * sets both update flags on CorApp. When flag is true and the activity still exists, it also
     * starts UpdateDialogActivity with the file path. Non-2xx responses, empty bodies, unparsable
     * JSON and network failures end quietly.
     */
    private void getQuaviDexUpdateMessage(final boolean flag) {
        //网络连接成功 去获取服务器是否有APK更新
        RequestServices updateService = HttpReqManager.createAPKUpdateService(RequestServices.class);
        Call<ResponseBody> call = updateService.getApkUpdateMessage();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                ResponseBody dataBody = response.body();
                String result = null;
                if (null != dataBody) {
                    try {
                        // An IOException here leaves result null, which the isEmpty check below
                        // skips.
                        result = dataBody.string();
                    } catch (IOException e) {
                        logShow("IOException: " + e);
                    }
                    if (!TextUtils.isEmpty(result)) {
                        Log.e(TAG, "result==" + result);

                        // Unparsable JSON leaves updateMessage null, and then nothing happens.
                        QuaviDexUpdateApkMessage updateMessage = null;
                        try {
                            Gson gson = new Gson();
                            updateMessage = gson.fromJson(result, QuaviDexUpdateApkMessage.class);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception==" + e.getMessage().toString());
                        }
                        if (updateMessage != null) {
                            List<QuaviDexUpdateApkMessage.UpdatesBean> updates = updateMessage.getUpdates();
                            if (null == updates || updates.size() == 0) {
                                return;
                            } else {
                                for (int i = 0; i < updates.size(); i++) {
                                    if (Constants.INTENT_UPDATE_NAME.equals(updates.get(i).getProject())) {
                                        Integer serverVersionCode = 0;
                                        try {
                                            String versionCode = updates.get(i).getVersionCode();
                                            // A missing or non-numeric versionCode leaves
                                            // serverVersionCode at 0, which is never greater than a
                                            // non-zero installed version, so no update is offered.
                                            serverVersionCode = Integer.valueOf(versionCode);
                                        } catch (Exception e) {
                                            Log.e(TAG, "versionCode is integer");
                                        }
                                        // A server code of 12 against an installed code of 11
                                        // passes. An installed code of 0 always fails, so no
                                        // update is offered then.
                                        if (serverVersionCode > DensityUtil.getVersionCode() && DensityUtil.getVersionCode() != 0) {
                                            // The flags are set even when flag is false, so an
                                            // update is recorded without a dialog.
                                            CorApp.getInstance().setQuaviDexUpdate(true);
                                            CorApp.getInstance().setAPKUpdate(true);
                                            if (mContext != null && flag) {
                                                Intent intent = new Intent(mContext, UpdateDialogActivity.class);
                                                String file = updates.get(i).getFile();

                                                // A leading slash is stripped, so "/apk/app.apk"
                                                // becomes "apk/app.apk".
                                                if (file.startsWith("/")) {
                                                    file = file.substring(1, file.length());
                                                }
                                                intent.putExtra(Constants.INTENT_UPDATE_CCHOP_INFO, file);
                                                startActivity(intent);
                                            }
                                        }
                                        // Only the first entry with the matching project is
                                        // considered; later matches are ignored.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    private void logShow(String s) {
        Log.e(TAG, "process: " + android.os.Process.myPid() + "; " + s);
    }

    /**
     * Runs on every start right after the update request is queued. It looks on external storage
     * when mounted, and otherwise in the cache dir.
     */
    private void deleteAPK() {
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().toString() + File.separator + Constants.ACTION_APK_URL;
        } else {
            path = getCacheDir().getPath() + File.separator + Constants.ACTION_APK_URL;
        }
        // ACTION_APK_PATH is appended to ACTION_APK_URL with no separator, so any separator must
        // already be in those constants.
        File file = new File(path + Constants.ACTION_APK_PATH);
        if (file != null && file.exists()) {
            Log.e(TAG, "delete==" + file.delete());
        }
    }

    /**
     * Returns true while connecting as well as when connected, and false when there is no active
     * network.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * One receiver takes both the system phone-state action and the app's two colour actions.
     */
    private void registerBroadcast() {
        phoneStatReceiver = new PhoneStatReceiver();
        IntentFilter phonefilter = new IntentFilter();
        phonefilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phonefilter.addAction(Constants.RANDOM);
        phonefilter.addAction(Constants.SEVEN_COLOR);
        registerReceiver(phoneStatReceiver, phonefilter);
    }

    /**
     * Both receivers are unregistered only if they were created, and mContext is nulled so a late
     * update response starts nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (phoneStatReceiver != null) {
            unregisterReceiver(phoneStatReceiver);
        }
        if (imgReciver != null) {
            unregisterReceiver(imgReciver);
        }
        mContext = null;
    }

    /**
     * 初始化底部栏
     */
    private void initBottomTab() {
        String[] mTitles = {
                getString(R.string.txt_main_tab_music),
                getString(R.string.txt_main_tab_light),
                getString(R.string.txt_main_tab_mode),
                getString(R.string.txt_main_tab_setting)
        };

        /** 未选择的图片 */
        int[] mIconUnselectIds = {
                R.drawable.tab_music_unselect,
                R.drawable.tab_light_unselect,
                R.drawable.tab_mode_unselect,
                R.drawable.tab_setting_unselect
        };

        /** 选择的图片 */
        int[] mIconSelectIds = {
                R.drawable.tab_music_select,
                R.drawable.tab_light_select,
                R.drawable.tab_mode_select,
                R.drawable.tab_setting_select
        };

        // The three arrays are matched by index, so they must stay the same length and in TAB_MUSIC
        // to TAB_SETTING order.
        ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
        // Title i is paired with selected icon i and unselected icon i, so the arrays must stay
        // the same length.
        for (int i = 0; i < mTitles.length; i++) {
            mCustomTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabBottomLayout.setTabData(mCustomTabEntities);
        // mOnTabSelectListener is a field initialised at construction, so it is already set when
        // this runs.
        mTabBottomLayout.setOnTabSelectListener(mOnTabSelectListener);
    }

    // 底部Tab的切换监听
    private OnTabSelectListener mOnTabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            // Besides switching, the music tab broadcasts BROADCAST_UPDATEUI; tapping the current
            // tab again goes to onTabReselect, which does nothing.
            if (position == TAB_MUSIC) {
                switchCenterWithTitle(MusicFragment.class);
                sendBroadcast(new Intent(Constants.BROADCAST_UPDATEUI));


            } else if (TAB_LIGHT == position) {
                switchCenterWithTitle(LightFragment.class);
            } else if (TAB_MODE == position) {
                switchCenterWithTitle(ModeFragment.class);
            } else if (TAB_SETTING == position) {
                switchCenterWithTitle(SettingFragment.class);
            }
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    /**
     * The microphone button shown only on the music tab; switchCenterWithTitle removes it on every
     * switch and adds a new one when music is shown.
     */
    private TitleBar.ImageAction action;

    /**
     * 更新顶部标题
     *
     * @param title
     */
    public void updateMainTopTitle(String title) {
        // The title changes only while the music tab is selected, so other tabs keep their own
        // titles.
        if (mTabBottomLayout.getCurrentTab() == TAB_MUSIC) {
            getTopTitleBar().setTitle(title);
        }
    }

    /**
     * Double-back exit. A press at 10000 ms shows the toast and stores the time; a press at 11500
     * ms is 1500 ms later, under 2000, so the activity finishes. A press at 12500 ms instead would
     * show the toast again and reset the time.
     */
    int waitTime = 2000;
    long touchTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按两次退出程序
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= waitTime) {
                ToastUtil.showShortTextToast(R.string.double_click_exit);
                touchTime = currentTime;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //切换中间界面并更新标题
    public void switchCenterWithTitle(Class<? extends Fragment> clazz) {
        // Must run first, because the title choice below reads the mCurFragment that switchCenter
        // sets.
        switchCenter(clazz);
        if (action != null) {
            getTopTitleBar().removeAction(action);
        }
        if (mCurFragment instanceof MusicFragment) {
            // The tab name is set only when MediaManager is not playing; otherwise the title
            // already shown is kept.
            if (mMusicFragment != null && !MediaManager.getInstance().isPlaying()) {
                getTopTitleBar().setTitle(R.string.txt_main_tab_music);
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

    //切换首页界面
    private void switchCenter(Class<? extends Fragment> clazz) {
        // Fragments are looked up by class name as tag, so each class has at most one instance in
        // the manager. It is created on first use and kept in its typed field. Hiding rather than
        // replacing keeps each fragment's state between tab switches.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment newFg = fm.findFragmentByTag(clazz.getName());
        if (newFg == null) {
            try {
                newFg = clazz.newInstance();
                if (newFg instanceof MusicFragment) {
                    mMusicFragment = (MusicFragment) newFg;
                }
                if (newFg instanceof LightFragment) {
                    mLightFragment = (LightFragment) newFg;
                }
                if (newFg instanceof ModeFragment) {
                    mModeFragment = (ModeFragment) newFg;
                }
                if (newFg instanceof SettingFragment) {
                    mSettingFragment = (SettingFragment) newFg;
                }

            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        // Picking the fragment already shown skips the hide, so it is shown again rather than
        // hidden.
        if (mCurFragment != null && mCurFragment != newFg) {
            ft.hide(mCurFragment);
        }
        if (!newFg.isAdded()) {
            ft.add(R.id.main_fragment, newFg, clazz.getName());
        } else {
            ft.show(newFg);
        }
        // commitAllowingStateLoss lets the switch commit even after the activity's state has been
        // saved.
        ft.commitAllowingStateLoss();
        mCurFragment = newFg;
    }

    /**
     * 重新开启当前的Activity
     *
     * @param context
     */
    public static void reStart(Context context) {
        // NEW_TASK with CLEAR_TASK starts this activity in a new task and drops the old one. The
        // process is then killed and System.exit called, so no code after these lines runs.
        Intent intent = new Intent(context, MainHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    /**
     * 控制是否可以显示后退按钮
     *
     * @param visibility 是否显示
     */
    public void setBack(int visibility) {
        // mBack is null before binding and after unbind, so calls then are ignored.
        if (mBack != null) {
            mBack.setVisibility(visibility);
        }
    }
}
