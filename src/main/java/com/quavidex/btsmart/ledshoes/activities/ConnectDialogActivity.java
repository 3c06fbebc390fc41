/*
 * Modal picker that lets the user assign a just-connected shoe device to the left or right side
 * and returns the updated DeviceEntity with RESULT_OK. It sends a default fade colour when it
 * opens, then reads the stored shoe list. With exactly two stored entries the side is fixed to the
 * opposite of a stored one; otherwise two checkbox listeners keep the choice exclusive. The sure
 * button is the only way out.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;

import java.util.ArrayList;

public class ConnectDialogActivity extends Activity implements View.OnClickListener {
    private Button btuSure;
    private CheckBox ckLiftFood, ckRightFood;
    private DeviceEntity mDeviceEntity;
    private Intent intent;
    private int whichShoe = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside and back presses do nothing, so the caller's waiting connect thread is
        // always released by a result.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_connect_dialog);
        mDeviceEntity = getIntent().getParcelableExtra("DeviceEntity");
        btuSure = (Button) findViewById(R.id.btn_sure);
        ckLiftFood = (CheckBox) findViewById(R.id.lift_food);
        ckRightFood = (CheckBox) findViewById(R.id.right_food);
        btuSure.setOnClickListener(this);
        sendDefaultColor();
        ArrayList<DeviceEntity> macAddressJsonData = SharePreferecnceUtil.getMacAddressJsonData(this);
        // With two stored entries, the first entry whose side is not -1 sets the choice and both
        // boxes are locked. If every entry is -1, no box is checked and the boxes stay enabled.
        if (macAddressJsonData.size() == 2) {
            for (DeviceEntity tmpDeviceEntity : macAddressJsonData) {
                if (tmpDeviceEntity.getWhichShoe() == -1) //此值为异常值
                    continue;
                // Opposite side of the stored entry: stored 0 checks right (1), and stored 1
                // checks left (0).
                whichShoe = tmpDeviceEntity.getWhichShoe() == 0 ? 1 : 0;
                if (whichShoe == 0) {
                    ckLiftFood.setChecked(true);
                } else if (1 == whichShoe) {
                    ckRightFood.setChecked(true);
                }
                ckLiftFood.setEnabled(false);
                ckRightFood.setEnabled(false);
                break;
            }
        } else {
            // No listeners are installed in the locked two-entry case, so the disabled boxes keep
            // their preset state.
            ckLiftFood.setOnCheckedChangeListener(liftOnCheckedChangeListener);
            ckRightFood.setOnCheckedChangeListener(rightOnCheckedChangeListener);
        }
    }

    private void sendDefaultColor() {
        BleManager.getInstance().setFadeColor(18, (byte) 1);
    }

    /**
     * Keeps exactly one box checked once either is chosen. Checking right unchecks left, and
     * unchecking right while left is unchecked re-checks right. For example, checking left
     * unchecks right, whose listener then sees left checked and does nothing.
     */
    CompoundButton.OnCheckedChangeListener rightOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!ckLiftFood.isChecked()) {
                ckRightFood.setChecked(true);
            }
            if (isChecked) {
                ckLiftFood.setChecked(isChecked ? false : true);
            }
        }
    };
    CompoundButton.OnCheckedChangeListener liftOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!ckRightFood.isChecked()) {
                ckLiftFood.setChecked(true);
            }
            if (isChecked) {
                ckRightFood.setChecked(isChecked ? false : true);
            }
        }
    };


    /**
     * Left empty so the dialog cannot be dismissed without a choice.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (ckLiftFood.isChecked()) {
                    whichShoe = 0;
                } else if (ckRightFood.isChecked()) {
                    whichShoe = 1;
                } else {
                    whichShoe = -1;
                }
                // With neither box checked, the click does nothing and the activity stays open.
                if (whichShoe != -1) {
                    mDeviceEntity.setWhichShoe(whichShoe);
                    Intent intent = new Intent();
                    intent.putExtra("DeviceEntity", mDeviceEntity);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
