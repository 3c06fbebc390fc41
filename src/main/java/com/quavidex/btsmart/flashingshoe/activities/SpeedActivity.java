/*
 * Settings screen with one toggle whose state is read with SharePreferecnceUtil.isChecked and
 * written with setRGBSpeed on each change; the back and delete views close it with a slide-out
 * animation.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.flashingshoe.widget.CheckBoxButton;

public class SpeedActivity extends BaseHomeActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.cb_open)
    CheckBoxButton mCheckBoxButton;

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        setFlagTranslucentStatus();
        intiData();
    }

    private void intiData() {
        // The saved state is set before the listener is attached, so restoring it does not write
        // the same value back.
        mCheckBoxButton.setChecked(SharePreferecnceUtil.isChecked());
        mCheckBoxButton.setOnCheckedChangeListener(this);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_speed;
    }

    @Override
    @OnClick({R.id.LL_back, R.id.tv_delete_music})
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation; only the exit animation plays as the screen closes.
        overridePendingTransition(0, R.anim.anim_popwindow_out);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle is saved at once; there is no separate save step.
        SharePreferecnceUtil.setRGBSpeed(isChecked);
    }
}
