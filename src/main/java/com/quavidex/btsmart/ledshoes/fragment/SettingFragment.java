/*
 * Shows and edits the app's settings. initUI, run from initAllMembersData, restores three on/off
 * toggles, a three-way shake effect choice, a language label and the app version from stored
 * preferences and app state, then attaches listeners so that later changes are written back. The
 * toggle listeners save each switch through SharePreferecnceUtil, and the two light toggles also
 * push the auto-on/auto-off pair to mBleManager. onClick either opens another screen or switches
 * the shake effect, then stores CorApp.shakeType. When no update is already flagged, a background
 * request compares a server-side version code with the installed one and may turn the version
 * label into an update notice.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.activities.AboutActivity;
import com.quavidex.btsmart.ledshoes.activities.Connect2DeviceActivity;
import com.quavidex.btsmart.ledshoes.activities.ExitDialogActivity;
import com.quavidex.btsmart.ledshoes.activities.LanguageActivity;
import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.cloudhttp.manager.HttpReqManager;
import com.quavidex.btsmart.ledshoes.cloudhttp.manager.RequestServices;
import com.quavidex.btsmart.ledshoes.entity.QuaviDexUpdateApkMessage;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.DensityUtil;
import com.quavidex.btsmart.ledshoes.utils.SPUtil;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.widget.CheckBoxButton;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置界面
 */
public class SettingFragment extends BaseHomeFragment {

    private static final String TAG = SettingFragment.class.getSimpleName();

    private MainHomeActivity mainHomeActivity;

    /**
     * Holds the text last put into tv_version: either the installed version name or the update
     * notice string.
     */
    private String version;
    /**
     * These fields are filled by the view binder and are null again after unbind, so code running
     * after the view is gone must check them first.
     */
    @Bind(R.id.cb_open)
    CheckBoxButton cb_open;
    @Bind(R.id.cb_close)
    CheckBoxButton cb_close;

    @Bind(R.id.cb_call)
    CheckBoxButton cb_call;

    @Bind(R.id.tv_no)
    TextView tv_no;
    @Bind(R.id.tv_yao)
    TextView tv_yao;
    @Bind(R.id.tv_random)
    TextView tv_random;
    @Bind(R.id.tv_colorful)
    TextView tv_colorful;

    @Bind(R.id.tv_status)
    TextView tv_status;
    @Bind(R.id.tv_language)
    TextView tv_language;
    @Bind(R.id.tv_version)
    TextView tv_version;
    @Bind(R.id.tv_exit)
    TextView tv_exit;

    @Bind(R.id.img_no)
    ImageView img_no;
    @Bind(R.id.img_random)
    ImageView img_random;
    @Bind(R.id.img_colorful)
    ImageView img_colorful;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_set;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initUI();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the hosting activity to be a MainHomeActivity; attaching this fragment
        // anywhere else throws ClassCastException.
        this.mainHomeActivity = (MainHomeActivity) context;
    }

    private void initUI() {
        // The checked state is set before the listener is attached, so restoring the saved value
        // does not reach the listener and causes no preference write or BLE call. The same order
        // is used for all three toggles.
        if (SharePreferecnceUtil.getLedAutoOnConnnected(getActivity())) {
            cb_open.setChecked(true);
        } else {
            cb_open.setChecked(false);
        }
        cb_open.setOnCheckedChangeListener(mOnCheckedChangeListener);

        if (SharePreferecnceUtil.getLedAutoOffDisConnnected(getActivity())) {
            cb_close.setChecked(true);
        } else {
            cb_close.setChecked(false);
        }
        cb_close.setOnCheckedChangeListener(mOffChangeListener);

        if (SharePreferecnceUtil.getCall(getActivity())) {
            cb_call.setChecked(true);
        } else {
            cb_call.setChecked(false);
        }
        cb_call.setOnCheckedChangeListener(mCallListener);

        // Only a matching stored value selects a marker. Any other value leaves all three markers
        // and label colors at their layout defaults, and tv_yao is highlighted whenever one of the
        // three matches.
        String shakeType = SharePreferecnceUtil.getShakeType();
        if (shakeType.equals("com.quavidex.btsmartlight.shake.none")) {
            img_no.setVisibility(View.VISIBLE);
            tv_yao.setTextColor(Color.parseColor("#8a4dab"));
            tv_no.setTextColor(Color.parseColor("#8a4dab"));
        } else if (shakeType.equals("com.quavidex.btsmartlight.shake.random")) {
            img_random.setVisibility(View.VISIBLE);
            tv_yao.setTextColor(Color.parseColor("#8a4dab"));
            tv_random.setTextColor(Color.parseColor("#8a4dab"));
        } else if (shakeType.equals("com.quavidex.btsmartlight.shake.seven")) {
            img_colorful.setVisibility(View.VISIBLE);
            tv_yao.setTextColor(Color.parseColor("#8a4dab"));
            tv_colorful.setTextColor(Color.parseColor("#8a4dab"));
        }

        // Stored values 0 and 1, and any value not listed, show the china string; only 3 shows
        // english. For example, a stored 2 falls to the final else and shows china.
        if (SPUtil.getInstance(getActivity()).getSelectLanguage() == 0) {
            tv_language.setText(R.string.china);
        } else if (SPUtil.getInstance(getActivity()).getSelectLanguage() == 1) {
            tv_language.setText(R.string.china);
        } else if (SPUtil.getInstance(getActivity()).getSelectLanguage() == 3) {
            tv_language.setText(R.string.english);
        } else {
            tv_language.setText(R.string.china);
        }
        // If an update is already flagged app-wide, the notice is shown in purple and no request
        // is made. Otherwise the installed version name is shown and an asynchronous check is
        // started, which may replace this label later.
        if (CorApp.getApplication().isAPKUpdate()) {
            version = getString(R.string.update_new);
            tv_version.setTextColor(ContextCompat.getColor(getContext(), R.color.purple));
        } else {
            tv_version.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text2_shoe));
            version = getVersion();
            getQuaviDexUpdateMessage(false);
        }
        tv_version.setText(version);
    }

    private void getQuaviDexUpdateMessage(final boolean isStartActivity) {
        RequestServices service = HttpReqManager.createAPKUpdateService(RequestServices.class);
        Call<ResponseBody> apkUpdateMessage = service.getApkUpdateMessage();
        apkUpdateMessage.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    String result;
                    try {
                        if (body != null) {
                            // string() reads the whole body and may throw IOException, which is
                            // caught at the outer catch and logged. A JSON parse failure leaves
                            // the message null and skips the rest of the handling.
                            result = body.string();
                            if (!TextUtils.isEmpty(result)) {
                                Log.e(TAG, "result==" + result);
                                QuaviDexUpdateApkMessage mQuaviDexUpdateApkMessage = null;
                                try {
                                    mQuaviDexUpdateApkMessage = new Gson().fromJson(result, QuaviDexUpdateApkMessage.class);
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception==" + e.getMessage().toString());
                                }

                                if (mQuaviDexUpdateApkMessage != null) {
                                    List<QuaviDexUpdateApkMessage.UpdatesBean> updates = mQuaviDexUpdateApkMessage.getUpdates();
                                    if (updates != null && updates.size() != 0) {
                                        for (int i = 0; i < updates.size(); i++) {
                                            // The first entry whose project equals "FlashShoe"
                                            // decides the outcome; the loop stops after it,
                                            // through either the break or a return.
                                            if ("FlashShoe".equals(updates.get(i).getProject())) {
                                                String versionCode = updates.get(i).getVersionCode();
                                                Integer int_version = 0;
                                                try {
                                                    // A non-numeric or null versionCode makes valueOf
                                                    // throw. The catch leaves int_version at 0, which
                                                    // can never exceed a positive local version code.
                                                    int_version = Integer.valueOf(versionCode);
                                                } catch (Exception e) {
                                                    Log.e(TAG, "versionCode is integer");
                                                }

                                                // Worked case: server "12" with local 10 passes,
                                                // since 12 > 10 and 10 != 0, so both flags are set
                                                // and the label changes. Server "10", or a local
                                                // code of 0, changes nothing. Because both flags are
                                                // set, the next initUI takes the notice branch
                                                // without making a request.
                                                if ((int_version > DensityUtil.getVersionCode()) && DensityUtil.getVersionCode() != 0) {
                                                    CorApp.getInstance().setQuaviDexUpdate(true);
                                                    CorApp.getInstance().setAPKUpdate(true);
                                                    // tv_version is null once unbind has cleared it, so
                                                    // the label is only updated while the view is bound.
                                                    // The app-wide flags are set in either case.
                                                    if (tv_version != null) {
                                                        version = getString(R.string.update_new);
                                                        tv_version.setTextColor(ContextCompat.getColor(getContext(), R.color.purple));
                                                        tv_version.setText(version);
                                                    } else {
                                                        return;
                                                    }
                                                } else {
                                                    return;
                                                }
                                                break;
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        logShow("IOException: " + e);
                    }
                }
            }

            // Network failures are ignored, and the label keeps the installed version name.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    private void logShow(String str) {
        Log.e(TAG, str);
    }

    /**
     * 开启自动开灯
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        // The new state is saved first, then both values are sent: the first argument is the
        // stored auto-off setting, the second is this toggle's new auto-on state. For example,
        // with auto-off stored as true, unchecking this toggle calls setLightAutoOnConnected(true,
        // false).
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
            if (isCheck) {
                SharePreferecnceUtil.setLedAutoOnConnnected(getActivity(), true);
                mBleManager.setLightAutoOnConnected(SharePreferecnceUtil.getLedAutoOffDisConnnected(getActivity()), true);

            } else {
                SharePreferecnceUtil.setLedAutoOnConnnected(getActivity(), false);
                mBleManager.setLightAutoOnConnected(SharePreferecnceUtil.getLedAutoOffDisConnnected(getActivity()), false);
            }
        }
    };

    /**
     * 开启自动关灯
     */
    CompoundButton.OnCheckedChangeListener mOffChangeListener = new CompoundButton.OnCheckedChangeListener() {

        // Mirrors the auto-on listener with the arguments swapped in role: the first argument is
        // this toggle's new auto-off state, the second is the stored auto-on setting.
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
            if (isCheck) {
                SharePreferecnceUtil.setLedAutoOffDisConnnected(getActivity(), true);
                mBleManager.setLightAutoOnConnected(true, SharePreferecnceUtil.getLedAutoOnConnnected(getActivity()));
            } else {
                SharePreferecnceUtil.setLedAutoOffDisConnnected(getActivity(), false);
                mBleManager.setLightAutoOnConnected(false, SharePreferecnceUtil.getLedAutoOnConnnected(getActivity()));
            }

        }
    };
    /**
     * The call toggle is only persisted; it sends nothing to mBleManager.
     */
    CompoundButton.OnCheckedChangeListener mCallListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
            if (isCheck) {
                SharePreferecnceUtil.setCall(getActivity(), true);
            } else {
                SharePreferecnceUtil.setCall(getActivity(), false);
            }

        }
    };

    @Override
    @OnClick(value = {R.id.tv_status, R.id.tv_language, R.id.tv_version, R.id.tv_exit,
            R.id.rl_no, R.id.rl_random, R.id.rl_colorful, R.id.tv_concet, R.id.tv_about, R.id.tv_yuyan})
    public void onClick(View view) {
        // The base class handles every click first, before the id-specific branch below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_about:
            case R.id.tv_version:
                // SET_VAR is cleared before opening each of the about, exit and language screens,
                // but not before the connect screen.
                Constants.SET_VAR = false;
                Intent intentWeb = new Intent(getActivity(), AboutActivity.class);
                startActivity(intentWeb);
                break;
            case R.id.tv_exit:
                Constants.SET_VAR = false;
                Intent intentWeb1 = new Intent(getActivity(), ExitDialogActivity.class);
                startActivity(intentWeb1);
                break;
            case R.id.tv_yuyan:
            case R.id.tv_language:
                Constants.SET_VAR = false;
                Intent intent9 = new Intent(getActivity(), LanguageActivity.class);
                startActivity(intent9);
                break;
            // Each shake case shows only its own check mark and highlights its own label, while
            // the other two labels revert to the normal text color. tv_yao is not changed here.
            case R.id.rl_no:
                CorApp.shakeType = "com.quavidex.btsmartlight.shake.none";
                img_no.setVisibility(View.VISIBLE);
                img_colorful.setVisibility(View.INVISIBLE);
                img_random.setVisibility(View.INVISIBLE);
                tv_random.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_connect_text_shoe));
                tv_colorful.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_connect_text_shoe));
                tv_no.setTextColor(Color.parseColor("#8a4dab"));
                break;
            case R.id.rl_random:
                CorApp.shakeType = "com.quavidex.btsmartlight.shake.random";
                img_random.setVisibility(View.VISIBLE);
                img_no.setVisibility(View.INVISIBLE);
                img_colorful.setVisibility(View.INVISIBLE);
                tv_random.setTextColor(Color.parseColor("#8a4dab"));
                tv_no.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_connect_text_shoe));
                tv_colorful.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_connect_text_shoe));
                break;
            case R.id.rl_colorful:
                CorApp.shakeType = "com.quavidex.btsmartlight.shake.seven";
                img_colorful.setVisibility(View.VISIBLE);
                img_no.setVisibility(View.INVISIBLE);
                img_random.setVisibility(View.INVISIBLE);
                tv_colorful.setTextColor(Color.parseColor("#8a4dab"));
                tv_no.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_connect_text_shoe));
                tv_random.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_connect_text_shoe));
                break;
            case R.id.tv_status:
            case R.id.tv_concet:
                // Both tv_status and tv_concet open the connect screen with the argument 0.
                Connect2DeviceActivity.startActivity(mContext, 0);
                break;
        }
        // Runs after every case, navigation included, so after any click the stored shake type
        // equals CorApp.shakeType. A navigation click simply re-saves the current value.
        SharePreferecnceUtil.setShakeType(CorApp.shakeType);
    }

    /**
     * 获取当前应用版本名称
     */

    public String getVersion() {

        // If the package lookup throws, the exception is printed and this initial value is
        // returned unchanged.
        String version = "";
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Supplies tv_status as the view in which connection status is shown.
     */
    @Override
    protected TextView getTextView2ShowConnectStatus() {
        return tv_status;
    }

    @Override
    protected void setConnectStatus(TextView tv, DeviceEntity connectStatus) {
        // The base class runs first; when both arguments are non-null, the color and text are then
        // overwritten. The count comes from mBleManager, not from connectStatus: 0 connected
        // devices shows the unconnected string, while 2 shows the connected string followed by
        // "(2)".
        super.setConnectStatus(tv, connectStatus);
        int connectedNum = mBleManager.getConnectedNum();
        String string = getResources().getString(R.string.ble_status_connected);
        if (null != tv && null != connectStatus) {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text2_shoe));
            if (0 == connectedNum) {
                tv.setText(getString(R.string.ble_status_unconnected));
            } else {
                tv.setText(string + "(" + connectedNum + ")");
            }
        }
    }
}
