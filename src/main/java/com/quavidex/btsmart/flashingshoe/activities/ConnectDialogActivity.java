/*
 * Lets the user mark a shoe device, received as the "DeviceEntity" extra, as left (0) or right
 * (1), and returns it with RESULT_OK under the same key. On start it sends one fade-color command
 * through BleManager, then reads the saved device list. With exactly two saved devices, the side
 * is forced to the opposite of the one already assigned and both boxes are locked. Otherwise,
 * listeners keep the two boxes mutually exclusive. Back presses and outside touches are ignored,
 * so only a confirm with a side checked closes it.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.ble.BleManager;
import com.quavidex.btsmart.flashingshoe.entity.DeviceEntity;
import com.quavidex.btsmart.flashingshoe.utils.LocalManageUtil;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;

import java.util.ArrayList;

public class ConnectDialogActivity extends Activity implements View.OnClickListener {

    private Intent intent;

    private Button btuSure;
    private CheckBox ckLiftFood;
    private CheckBox ckRightFood;

    private DeviceEntity mDeviceEntity;

    /**
     * Side index: 0 for ckLiftFood, 1 for ckRightFood, and -1 when neither box is checked at
     * confirm.
     */
    private int whichShoe = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_connect_dialog);

        mDeviceEntity = getIntent().getParcelableExtra("DeviceEntity");

        btuSure = (Button) findViewById(R.id.btn_sure);
        ckLiftFood = (CheckBox) findViewById(R.id.lift_food);
        ckRightFood = (CheckBox) findViewById(R.id.right_food);
        btuSure.setOnClickListener(this);
        sendDefaultColor();
        ArrayList<DeviceEntity> devices = SharePreferecnceUtil.getMacAddressJsonData(this);
        if (devices.size() == 2) {
            // The other shoe is already assigned: this one takes the opposite side
            boolean found = false;
            for (DeviceEntity device : devices) {
                // -1 marks a saved device with no side yet, and the first device that has a side
                // decides: a saved right shoe (1) makes this one 0.
                if (device.getWhichShoe() != -1) {
                    whichShoe = device.getWhichShoe() == 0 ? 1 : 0;
                    found = true;
                    break;
                }
            }
            // With no assigned side among the two, this returns before locking the boxes or
            // attaching the exclusive listeners.
            if (!found) {
                return;
            }
            if (0 == whichShoe) {
                ckLiftFood.setChecked(true);
            } else if (1 == whichShoe) {
                ckRightFood.setChecked(true);
            }
            ckLiftFood.setEnabled(false);
            ckRightFood.setEnabled(false);
        } else {
            ckLiftFood.setOnCheckedChangeListener(liftOnCheckedChangeListener);
            ckRightFood.setOnCheckedChangeListener(rightOnCheckedChangeListener);
        }
    }

    private void sendDefaultColor() {
        // The first argument evaluates to 0x12 (16 | 2).
        BleManager.getInstance().setFadeColor(1 << 4 | 0x02, (byte) 0x01);
    }

    /**
     * Checking right unchecks left. Unchecking right while left is also unchecked re-checks right,
     * so once a side is picked, one box stays checked.
     */
    CompoundButton.OnCheckedChangeListener rightOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!ckLiftFood.isChecked()) ckRightFood.setChecked(true);
            if (isChecked) ckLiftFood.setChecked(!isChecked);
        }
    };

    /**
     * Mirror of the right-side listener. Tapping left while right is checked unchecks right, whose
     * listener then sees left checked and leaves it alone.
     */
    CompoundButton.OnCheckedChangeListener liftOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!ckRightFood.isChecked()) ckLiftFood.setChecked(true);
            if (isChecked) ckRightFood.setChecked(!isChecked);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                if (ckLiftFood.isChecked()) {
                    whichShoe = 0;
                } else if (ckRightFood.isChecked()) {
                    whichShoe = 1;
                } else {
                    whichShoe = -1;
                }
                // With neither box checked, the click is ignored and the dialog stays open.
                if (-1 == whichShoe) {
                    return;
                }
                mDeviceEntity.setWhichShoe(whichShoe);
                intent = new Intent();
                intent.putExtra("DeviceEntity", mDeviceEntity);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }

    /**
     * Left empty so the back key cannot close the dialog without a side being returned.
     */
    @Override
    public void onBackPressed() {
    }
}
