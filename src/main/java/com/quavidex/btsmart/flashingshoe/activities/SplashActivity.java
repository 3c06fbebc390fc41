/*
 * Shows the splash layout and, two seconds after it resumes, sends the user to the next screen. If
 * the stored permission confirmation is missing, it opens PermissionsActivity. Otherwise it opens
 * MainHomeActivity when saved devices exist, after loading them into the BleManager cache, or
 * Connect2DeviceActivity when none do. onResume schedules the jump through mHandler, and onDestroy
 * clears that handler so a pending jump cannot run after the activity is gone.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.ble.BleManager;
import com.quavidex.btsmart.flashingshoe.entity.DeviceEntity;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;

import java.util.ArrayList;

public class SplashActivity extends BaseHomeActivity {
  private static final int GO_MAIN_HOME = 1000;
  private static final int FINISH = 1001;
  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (isDestory) return;
      switch (msg.what) {
        case GO_MAIN_HOME:
          goMainHome();
          break;
        case FINISH:
          finish();
          break;
      }
      super.handleMessage(msg);
    }
  };
  private boolean isRequireCheck = true;
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the app's task already exists and this instance came from a launcher MAIN intent, the
    // new splash closes at once instead of stacking on the screens already running.
    if (!isTaskRoot()) {
      Intent intent = getIntent();
      if (intent != null) {
        String action = intent.getAction();
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && Intent.ACTION_MAIN.equals(action)) {
          finish();
        }
      }
    }
  }

  @Override
  protected void initAllMembersData(Bundle savedInstanceState) {
    initUI();
  }

  @Override
  protected int getContentViewId() {
    return R.layout.activity_splash;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The flag alternates between resumes. The first resume schedules the jump and clears the
    // flag, and the next resume only sets it again, so a jump is scheduled on every other resume.
    if (isRequireCheck) {
      isRequireCheck = false;
      mHandler.sendEmptyMessageDelayed(GO_MAIN_HOME, 2 * 1000);
    } else {
      isRequireCheck = true;
    }
  }

  private void goMainHome() {
    // The saved device list is read only after permissions have been confirmed.
    if(SharePreferecnceUtil.getPermissionConfirm())
    {
      ArrayList<DeviceEntity> deviceEntityArrayList=SharePreferecnceUtil.getMacAddressJsonData(this);
      if(deviceEntityArrayList != null && deviceEntityArrayList.size() >0){
        BleManager.getInstance().setMacAddrSp2Cache(deviceEntityArrayList);
        startActivity(new Intent(this,MainHomeActivity.class));
      }else{//cached is null and start to check
        startActivity(new Intent(this,Connect2DeviceActivity.class));
      }
    }else{
      PermissionsActivity.startActivity(this);
    }
    // The splash finishes in every branch, so Back from the next screen does not return here.
    finish();
  }
  @Override
  protected void onDestroy() {
    // A null token removes every pending GO_MAIN_HOME, so a delayed jump cannot start an activity
    // after destruction.
    if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Cancel to return
  }

  private void initUI() {

  }
}
