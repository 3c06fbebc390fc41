/*
 * Shows the installed version name and, when CorApp reports that an update exists, asks the update
 * service for its list. If the entry for this app has a higher versionCode than the installed
 * build, the update link is shown. Tapping the link opens UpdateDialogAboutActivity for a result.
 * When it returns either accepted result code, UpdateDialogActivity opens with the file path kept
 * from the response. The link is made visible only in the response callback, which is also the
 * only place mVersionCode and mFile are set.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavidex.btsmart.flashingshoe.BuildConfig;
import com.quavidex.btsmart.flashingshoe.CorApp;
import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.cloudhttp.manager.HttpReqManager;
import com.quavidex.btsmart.flashingshoe.cloudhttp.manager.RequestServices;
import com.quavidex.btsmart.flashingshoe.entity.QuaviDexUpdateApkMessage;
import com.quavidex.btsmart.flashingshoe.utils.Constants;
import com.quavidex.btsmart.flashingshoe.utils.DensityUtil;
import com.google.gson.Gson;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * About: the installed version and, when a newer one is known, the way to download it.
 */
public class AboutActivity extends BaseHomeActivity {
    private TextView mTvUpdate;
    /**
     * The server's versionCode as text, passed on to the dialog; it stays null until a newer entry
     * is found.
     */
    private String mVersionCode;
    /**
     * The server's file path with one leading slash removed; it is handed to UpdateDialogActivity.
     */
    private String mFile;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setTitle(R.string.about);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        findViewById(R.id.home).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version) + " " + BuildConfig.VERSION_NAME);
        mTvUpdate = (TextView) findViewById(R.id.tv_update);
        mTvUpdate.setOnClickListener(this);
        // Without the app-wide flag no request is made, so the link is never shown by this screen.
        if (CorApp.getInstance().isAPKUpdate()) {
            requestUpdate();
        }
    }

    /** Learns the newer entry's versionCode and file, as the home screen's check does. */
    private void requestUpdate() {
        HttpReqManager.createAPKUpdateService(RequestServices.class).getApkUpdateMessage().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The callback can arrive after onDestroy. isDestory stops it from touching views
                // of a finished screen.
                if (isDestory || !response.isSuccessful() || response.body() == null) return;
                try {
                    // Any failure here is caught below and logged: bad JSON, a null updates list
                    // or a non-numeric versionCode. In that case the link stays as it was.
                    QuaviDexUpdateApkMessage message = new Gson().fromJson(response.body().string(), QuaviDexUpdateApkMessage.class);
                    for (QuaviDexUpdateApkMessage.UpdatesBean bean : message.getUpdates()) {
                        // Only the first entry whose project matches is used. The break below ends
                        // the loop whether or not that entry is newer.
                        if (Constants.INTENT_UPDATE_NAME.equals(bean.getProject())) {
                            // For example, server "12" against installed 11 shows the link, while
                            // "11" against 11 does not.
                            if (Integer.parseInt(bean.getVersionCode()) > DensityUtil.getVersionCode()) {
                                mVersionCode = bean.getVersionCode();
                                // For example, "/apk/app.apk" becomes "apk/app.apk", and
                                // "apk/app.apk" is kept as is.
                                mFile = bean.getFile().startsWith("/") ? bean.getFile().substring(1) : bean.getFile();
                                mTvUpdate.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update) {
            // The result comes back in onActivityResult under UPDATE_REQUEST_CODE.
            startActivityForResult(new Intent(this, UpdateDialogAboutActivity.class)
                    .putExtra(Constants.VERSIONNAME, mVersionCode)
                    .putExtra(Constants.UPDATE_INTENT, Constants.UPDATE_RESULT_CODE_TWO), Constants.UPDATE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either accepted result code leads on to the download screen; any other result, such as a
        // cancel, does nothing.
        if (requestCode == Constants.UPDATE_REQUEST_CODE
                && (resultCode == Constants.UPDATE_RESULT_CODE_ONE || resultCode == Constants.UPDATE_RESULT_CODE_TWO)) {
            startActivity(new Intent(this, UpdateDialogActivity.class).putExtra(Constants.INTENT_UPDATE_CCHOP_INFO, mFile));
        }
    }
}
