/*
 * First-run consent screen that shows a notice with tappable agreement and privacy links, each
 * opening SkillsActivity with a matching title. Declining closes the screen. Confirming records
 * consent, requests the location, storage and audio permissions, and when RxPermissions emits its
 * result, opens MainHomeActivity if device info was saved earlier, after loading it into
 * BleManager, or Connect2DeviceActivity otherwise.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.ble.BleManager;
import com.quavidex.btsmart.flashingshoe.entity.DeviceEntity;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

public class PermissionsActivity extends BaseHomeActivity {
    @BindView(R.id.user_agreement)
    TextView mUserAgreementTip;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PermissionsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initPrivacyPolicy();
        setFlagTranslucentStatus();
        StatusBarLightMode(this, true);
    }

    /**
     * Runs from the permission subscription whatever the grant result, and always closes this
     * screen after starting the next one.
     */
    @SuppressLint("CheckResult")
    private void initPermission() {
        ArrayList<DeviceEntity> myCacheDevices = SharePreferecnceUtil.getMacAddressJsonData(this);
        if (myCacheDevices != null && myCacheDevices.size() > 0) {     // 有缓存的设备信息
            // The saved devices are put into BleManager's cache before the home screen starts, so
            // that screen can use them.
            BleManager.getInstance().setMacAddrSp2Cache(myCacheDevices);
            Intent intent = new Intent(this, MainHomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, Connect2DeviceActivity.class);
            startActivity(intent);
            finish();
        }
        finish();
    }

    private void initPrivacyPolicy() {
        // The trailing space gives the last character a span of its own with a no-op listener, so
        // a touch that LinkMovementMethod maps to the end of the text lands on that span instead
        // of on a link.
        String txt_show = getString(R.string.user_agree_tip) + " ";
        String txt_agree = getString(R.string.user_agreement);
        String txt_pravicies = getString(R.string.user_privacies);

        // Spans are found by searching the full notice for each link text; for example, if the
        // link text starts at index 5 and is 5 characters long, the span covers 5 to 10.
        int startAgree = txt_show.indexOf(txt_agree);
        int endAgree = startAgree + txt_agree.length();

        int startPlus = txt_show.indexOf(txt_pravicies);
        int endPlus = startPlus + txt_pravicies.length();

        // If either link text is not found inside the notice, indexOf gives -1 and no spans are
        // set, so the TextView keeps its layout text with no links.
        if (startAgree < 0 || endAgree < 0 || startPlus < 0 || endPlus < 0)
            return;
        SpannableStringBuilder style = new SpannableStringBuilder(txt_show);

        style.setSpan(new Clickable(clickListener), startAgree, endAgree, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new Clickable(clickListenerPrivacy), startPlus, endPlus, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new Clickable(clickListenerNoUse), txt_show.length() - 1, txt_show.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUserAgreementTip.setText(style);
        // A transparent highlight stops the tapped link from getting a coloured background.
        mUserAgreementTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod the ClickableSpans would draw but not receive taps.
        mUserAgreementTip.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Sends a span tap on to the given listener and draws the span in the blue colour resource
     * with no underline.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.blue));
            ds.setUnderlineText(false);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SkillsActivity.startActivity(PermissionsActivity.this, getString(R.string.user_agree));
        }
    };

    private View.OnClickListener clickListenerPrivacy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SkillsActivity.startActivity(PermissionsActivity.this, getString(R.string.user_privacy));
        }
    };

    private View.OnClickListener clickListenerNoUse = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };


    @Override
    @OnClick({R.id.btn_unconfirm, R.id.btn_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unconfirm: {
                finish();
                break;
            }
            case R.id.btn_confirm: {
                // Consent is saved before the permission dialog, so it stays recorded whatever the
                // user grants.
                SharePreferecnceUtil.setPermissionConfirm();
                checkPermission();
                break;
            }
        }
    }

    @SuppressLint("CheckResult")
    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO)
                .subscribe(aBoolean -> initPermission());
    }

}
