/*
 * Builds the settings screen of the home activity. It restores three stored on/off toggles, the
 * chosen shake effect and the language label from preferences, shows either the app's version name
 * or an update notice, and reacts to taps. The toggles write back to preferences, and the two
 * light toggles also push the combined pair of flags to the inherited BLE manager. The call toggle
 * only turns on once the phone-state permission is granted. initAllMembersData runs initUI, which
 * also starts an asynchronous update query whose callback may later replace the version label.
 */
package com.quavidex.btsmart.flashingshoe.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.btsmart.flashingshoe.CorApp;
import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.activities.AboutActivity;
import com.quavidex.btsmart.flashingshoe.activities.Connect2DeviceActivity;
import com.quavidex.btsmart.flashingshoe.activities.ExitDialogActivity;
import com.quavidex.btsmart.flashingshoe.activities.LanguageActivity;
import com.quavidex.btsmart.flashingshoe.activities.MainHomeActivity;
import com.quavidex.btsmart.flashingshoe.cloudhttp.manager.HttpReqManager;
import com.quavidex.btsmart.flashingshoe.cloudhttp.manager.RequestServices;
import com.quavidex.btsmart.flashingshoe.entity.QuaviDexUpdateApkMessage;
import com.quavidex.btsmart.flashingshoe.entity.DeviceEntity;
import com.quavidex.btsmart.flashingshoe.utils.Constants;
import com.quavidex.btsmart.flashingshoe.utils.DensityUtil;
import com.quavidex.btsmart.flashingshoe.utils.SPUtil;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.flashingshoe.widget.CheckBoxButton;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends BaseHomeFragment {
    private static final String TAG = "SettingFragment";
    private MainHomeActivity mainHomeActivity;
    @BindView(R.id.cb_open)
    CheckBoxButton cb_open;
    @BindView(R.id.cb_close)
    CheckBoxButton cb_close;
    @BindView(R.id.cb_call)
    CheckBoxButton cb_call;
    @BindView(R.id.tv_no)
    TextView tv_no;
    @BindView(R.id.tv_yao)
    TextView tv_yao;
    @BindView(R.id.tv_random)
    TextView tv_random;
    @BindView(R.id.tv_colorful)
    TextView tv_colorful;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_language)
    TextView tv_language;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.tv_exit)
    TextView tv_exit;
    @BindView(R.id.img_no)
    ImageView img_no;
    @BindView(R.id.img_random)
    ImageView img_random;
    @BindView(R.id.img_colorful)
    ImageView img_colorful;
    /**
     * Text shown in tv_version: either the update notice string or the installed version name, and
     * it can be rewritten by the update callback.
     */
    private String version;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching requires the host to be a MainHomeActivity; any other host fails here with a
        // ClassCastException.
        mainHomeActivity = (MainHomeActivity) context;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_set;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initUI();
    }


    private void initUI() {
        // Each stored flag is applied before its listener is attached, so restoring the saved
        // state does not go through the listeners that write preferences and talk to the BLE
        // manager.
        cb_open.setChecked(SharePreferecnceUtil.getLedAutoOnConnnected(getActivity()));
        cb_open.setOnCheckedChangeListener(mOnCheckedChangeListener);
        cb_close.setChecked(SharePreferecnceUtil.getLedAutoOffDisConnnected(getActivity()));
        cb_close.setOnCheckedChangeListener(mOffChangeListener);
        cb_call.setChecked(SharePreferecnceUtil.getCall(getActivity()));
        cb_call.setOnCheckedChangeListener(mCallListener);
        String shakeType = SharePreferecnceUtil.getShakeType();

        // Only the matching option's check image and label are highlighted, plus tv_yao for any of
        // the three known values; a value matching none of them leaves every option as the layout
        // defines it.
        if (shakeType.equals(Constants.SHAKE_NONE)) {
            img_no.setVisibility(View.VISIBLE);
            tv_yao.setTextColor(Color.parseColor("#8a4dab"));
            tv_no.setTextColor(Color.parseColor("#8a4dab"));
        } else if (shakeType.equals(Constants.SHAKE_RANDOM)) {
            img_random.setVisibility(View.VISIBLE);
            tv_yao.setTextColor(Color.parseColor("#8a4dab"));
            tv_random.setTextColor(Color.parseColor("#8a4dab"));
        } else if (shakeType.equals(Constants.SHAKE_SEVEN)) {
            img_colorful.setVisibility(View.VISIBLE);
            tv_yao.setTextColor(Color.parseColor("#8a4dab"));
            tv_colorful.setTextColor(Color.parseColor("#8a4dab"));
        }
        // Stored language index 3 shows the English label; 0, 1 and every other value show the
        // Chinese label.
        if (SPUtil.getInstance(getActivity()).getSelectLanguage() == 0) {
            tv_language.setText(R.string.china);
        } else if (SPUtil.getInstance(getActivity()).getSelectLanguage() == 1) {
            tv_language.setText(R.string.china);
        } else if (SPUtil.getInstance(getActivity()).getSelectLanguage() == 3) {
            tv_language.setText(R.string.english);
        } else {
            tv_language.setText(R.string.china);
        }

        // When an update is already known for this run, the notice is shown straight away and no
        // request is made. Otherwise the installed version name is shown and the server is asked,
        // and its callback may switch the label to the notice.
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

    /**
     * Fetches the update list. If the entry for this app advertises a higher version code than the
     * installed one, it sets both update flags on the application object and switches tv_version
     * to the notice. An unsuccessful status, an empty body or JSON that does not parse ends the
     * check with only a log line, leaving the installed version name on screen.
     */
    private void getQuaviDexUpdateMessage(final boolean autoOrNot) {
        RequestServices service = HttpReqManager.createAPKUpdateService(RequestServices.class);
        Call<ResponseBody> call = service.getApkUpdateMessage();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        String result = null;
                        try {
                            // string() reads the whole body in one go; an IOException from it is
                            // caught by the outer catch.
                            result = responseBody.string();
                            if (!TextUtils.isEmpty(result)) {
                                Log.e(TAG, "result==" + result);
                                QuaviDexUpdateApkMessage quaviDexUpdateApkMessage = null;
                                try {
                                    quaviDexUpdateApkMessage = new Gson().fromJson(result, QuaviDexUpdateApkMessage.class);
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception==" + e.getMessage().toString());
                                }
                                if (quaviDexUpdateApkMessage != null) {
                                    List<QuaviDexUpdateApkMessage.UpdatesBean> updates = quaviDexUpdateApkMessage.getUpdates();
                                    if (updates != null && updates.size() != 0) {
                                        for (int i = 0; i < updates.size(); i++) {
                                            // Only the first entry whose project equals
                                            // INTENT_UPDATE_NAME is considered; the loop breaks
                                            // after it whether or not it is newer.
                                            if (Constants.INTENT_UPDATE_NAME.equals(updates.get(i).getProject())) {
                                                String versionCode = updates.get(i).getVersionCode();
                                                // A missing or non-numeric version code leaves this
                                                // at 0, which fails the comparison against any
                                                // positive installed code. Example: server "12"
                                                // against installed 10 flags an update; "10" or
                                                // "abc" does not.
                                                Integer serverVersionCode = 0;
                                                try {
                                                    serverVersionCode = Integer.valueOf(versionCode);
                                                } catch (Exception e) {
                                                    Log.e(TAG, "versionCode is integer");
                                                }
                                                // An installed code of 0 suppresses the notice
                                                // whatever the server reports.
                                                if (serverVersionCode > DensityUtil.getVersionCode() && DensityUtil.getVersionCode() != 0) {
                                                    CorApp.getInstance().setQuaviDexUpdate(true);
                                                    CorApp.getInstance().setAPKUpdate(true);
                                                    // The callback can arrive after unbind has cleared
                                                    // the view fields, so the label is only touched
                                                    // while tv_version is still bound.
                                                    if (tv_version != null) {
                                                        version = getString(R.string.update_new);
                                                        tv_version.setTextColor(ContextCompat.getColor(getContext(), R.color.purple));
                                                        tv_version.setText(version);
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            logShow("IOException: " + e);
                        }
                    }
                }
            }

            // Network failures are ignored, so the label keeps the installed version name.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }


    private void logShow(String showContent) {
        Log.e(TAG, showContent);
    }

    /**
     * Turning the call toggle on stores nothing yet: it asks for READ_PHONE_STATE and leaves the
     * decision to the consumer from getPhoneResources. Turning it off stores false directly.
     */
    CompoundButton.OnCheckedChangeListener mCallListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                checkPermission(getPhoneResources(), Manifest.permission.READ_PHONE_STATE);
            } else {
                SharePreferecnceUtil.setCall(getActivity(), false);
            }
        }
    };

    /**
     * Builds the permission result handler for the call toggle. A grant stores the call flag as
     * true. A denial unchecks the box so the toggle does not stay on without the permission, and
     * the stored flag is not turned on. The mIsDestroy check skips both steps when the result
     * arrives after the fragment is destroyed and its views may be unbound.
     */
    private Consumer<Boolean> getPhoneResources() {
        return new Consumer<Boolean>() {

            @Override
            public void accept(Boolean permission) throws Exception {
                if (mIsDestroy) {
                    return;
                }
                if (permission) {
                    SharePreferecnceUtil.setCall(getActivity(), true);
                } else {
                    cb_call.setChecked(false);
                }
            }
        };
    }

    /**
     * The BLE manager takes both light flags in one call, off-on-disconnect first and
     * on-on-connect second. This listener passes its own new state as the first argument and
     * re-reads the other flag from preferences. Example: unchecking this while auto-on is stored
     * true sends (false, true).
     */
    CompoundButton.OnCheckedChangeListener mOffChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                SharePreferecnceUtil.setLedAutoOffDisConnnected(getActivity(), true);
                mBleManager.setLightAutoOnConnected(true,
                        SharePreferecnceUtil.getLedAutoOnConnnected(getActivity()));
            } else {
                SharePreferecnceUtil.setLedAutoOffDisConnnected(getActivity(), false);
                mBleManager.setLightAutoOnConnected(false,
                        SharePreferecnceUtil.getLedAutoOnConnnected(getActivity()));
            }
        }
    };
    /**
     * Mirror of mOffChangeListener: its own state is the second argument and the stored auto-off
     * flag is the first. Example: checking it while auto-off is stored false sends (false, true).
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                SharePreferecnceUtil.setLedAutoOnConnnected(getActivity(), true);
                mBleManager.setLightAutoOnConnected(
                        SharePreferecnceUtil.getLedAutoOffDisConnnected(getActivity()), true);
            } else {
                SharePreferecnceUtil.setLedAutoOnConnnected(getActivity(), false);
                mBleManager.setLightAutoOnConnected(
                        SharePreferecnceUtil.getLedAutoOffDisConnnected(getActivity()), false);
            }

        }
    };

    @Override
    @OnClick({R.id.tv_concet, R.id.tv_status, R.id.tv_language, R.id.tv_about, R.id.tv_version, R.id.tv_exit, R.id.tv_yuyan, R.id.rl_no, R.id.rl_random, R.id.rl_colorful})
    public void onClick(View v) {
        // The base class handles the click first, and then at most one of the cases below applies.
        super.onClick(v);
        switch (v.getId()) {
            // Each of the three shake cases sets the shared CorApp.shakeType, shows only its own
            // check image and recolours the three option labels so exactly one is highlighted.
            case R.id.rl_colorful:
                CorApp.shakeType = Constants.SHAKE_SEVEN;
                img_colorful.setVisibility(View.VISIBLE);
                img_no.setVisibility(View.INVISIBLE);
                img_random.setVisibility(View.INVISIBLE);
                tv_colorful.setTextColor(Color.parseColor("#8a4dab"));
                tv_no.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_connect_text_shoe));
                tv_random.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_connect_text_shoe));
                break;
            case R.id.rl_no:
                CorApp.shakeType = Constants.SHAKE_NONE;
                img_no.setVisibility(View.VISIBLE);
                img_colorful.setVisibility(View.INVISIBLE);
                img_random.setVisibility(View.INVISIBLE);
                tv_random.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_connect_text_shoe));
                tv_colorful.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_connect_text_shoe));
                tv_no.setTextColor(Color.parseColor("#8a4dab"));
                break;
            case R.id.rl_random:
                CorApp.shakeType = Constants.SHAKE_RANDOM;
                img_random.setVisibility(View.VISIBLE);
                img_no.setVisibility(View.INVISIBLE);
                img_colorful.setVisibility(View.INVISIBLE);
                tv_random.setTextColor(Color.parseColor("#8a4dab"));
                tv_no.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_connect_text_shoe));
                tv_colorful.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_connect_text_shoe));
                break;
            // The navigation cases clear Constants.SET_VAR before starting the next screen; the
            // connect entries leave it as it is.
            case R.id.tv_language:
            case R.id.tv_yuyan:
                Constants.SET_VAR = false;
                startActivity(new Intent(getActivity(), LanguageActivity.class));
                break;
            case R.id.tv_exit:
                Constants.SET_VAR = false;
                startActivity(new Intent(getActivity(), ExitDialogActivity.class));
                break;
            case R.id.tv_version:
            case R.id.tv_about:
                Constants.SET_VAR = false;
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.tv_concet:
            case R.id.tv_status:
                Connect2DeviceActivity.startActivity(mContext, 0);
                break;
        }
        // Runs after every click that reaches this method, not only the shake cases, so navigation
        // taps re-save whatever CorApp.shakeType currently holds.
        SharePreferecnceUtil.setShakeType(CorApp.shakeType);
    }

    /*获取版本号*/
    public String getVersion() {
        // Any failure, such as the fragment having no activity or the package lookup failing, is
        // logged and the method returns an empty string instead of a version name.
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected TextView getTextView2ShowConnectStatus() {
        return tv_status;
    }

    @Override
    protected void setConnectStatus(TextView mTvConnectStatus, DeviceEntity deviceEntity) {
        // After the base class renders the entity, the text is replaced with a count from the BLE
        // manager. 0 shows the unconnected string, and 2 shows the connected string followed by
        // "(2)". Nothing changes when either argument is null.
        super.setConnectStatus(mTvConnectStatus, deviceEntity);
        int connectedNum = mBleManager.getConnectedNum();
        String connected = getResources().getString(R.string.ble_status_connected);
        if (null != mTvConnectStatus && null != deviceEntity) {
            mTvConnectStatus.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text2_shoe));
            if(connectedNum==0) {
                mTvConnectStatus.setText(getString(R.string.ble_status_unconnected));
            }else {
                mTvConnectStatus.setText(connected + "(" + connectedNum + ")");
            }
        }
    }

    @Override
    protected void onShowFragment(boolean isShow) {
        super.onShowFragment(isShow);
        // Re-check the phone permission each time the fragment is shown while call alerts are on
        if (isShow && cb_call.isChecked()) {
            checkPermission(Manifest.permission.READ_PHONE_STATE);
        }
    }
}
