/*
 * Abstract base screen. onCreate sets the layout from getContentViewId, binds ButterKnife, creates
 * RxPermissions, and registers with BleManager as an observer and with CorApp; only then does it
 * call initAllMembersData. onDestroy sets isDestory and undoes each registration. BleManager
 * notifications arrive in update, which sends them by message type to onBleConnectStatus or
 * onScanResultLists. Subclasses override those empty hooks.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavidex.btsmart.flashingshoe.CorApp;
import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.ble.BleManager;
import com.quavidex.btsmart.flashingshoe.entity.DeviceEntity;
import com.quavidex.btsmart.flashingshoe.entity.ObserverEntity;
import com.quavidex.btsmart.flashingshoe.utils.LocalManageUtil;
import com.quavidex.btsmart.flashingshoe.widget.TitleBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the app's screens: binds the layout, observes BleManager while alive, registers with
 * CorApp (so Exit closes it) and asks for permissions.
 */
public abstract class BaseHomeActivity extends AppCompatActivity implements View.OnClickListener, Observer {
    protected BleManager mBleManager;
    /**
     * Set at the start of onDestroy so late async callbacks, such as AboutActivity's update check,
     * can drop their work.
     */
    protected boolean isDestory;
    private Unbinder unbinder;
    private RxPermissions mRxPermissions;

    protected abstract int getContentViewId();

    protected abstract void initAllMembersData(Bundle savedInstanceState);

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocalManageUtil before any resource is loaded, so strings
        // and layouts use the chosen locale.
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Must follow setContentView, since binding looks up views in the inflated layout.
        unbinder = ButterKnife.bind(this);
        // Built here, not at request time: fragments ask from onCreateView, inside a transaction.
        mRxPermissions = new RxPermissions(this);
        mBleManager = BleManager.getInstance();
        // BleManager delivers its notifications through a main-thread handler, so update and the
        // hooks run on the UI thread.
        mBleManager.addObserver(this);
        CorApp.getInstance().addActivity(this);
        // Runs last, so subclasses can use mBleManager, bound views and the title bar.
        initAllMembersData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        isDestory = true;
        // Stops BleManager from holding and notifying a destroyed screen.
        mBleManager.deleteObserver(this);
        unbinder.unbind();
        CorApp.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public TitleBar getTopTitleBar() {
        // Returns null when the layout has no title_bar view, and callers dereference the result
        // directly.
        return (TitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public void onClick(View v) {
    }

    public void checkPermission(String... permissions) {
        // With no callback the request is still shown, but its outcome is dropped.
        checkPermission(null, permissions);
    }

    /**
     * Calls back once on the main thread with whether every permission is granted; at once when
     * they already are.
     */
    public void checkPermission(final Consumer<Boolean> callback, String... permissions) {
        mRxPermissions.request(permissions).subscribe(granted -> {
            if (callback == null) return;
            // An exception thrown by the callback is printed here rather than reaching the
            // subscription.
            try {
                callback.accept(granted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    protected void setFlagTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Dark status bar icons when dark is true (API 23 and up); returns whether it applied.
     */
    public boolean StatusBarLightMode(Activity activity, boolean dark) {
        // Below API 23 the flags are left untouched and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; every other visibility flag already set is kept.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }

    protected void onScanResultLists(ArrayList<DeviceEntity> entityArrayList) {
    }

    protected void onBleConnectStatus(DeviceEntity deviceEntity) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable o, Object arg) {
        // BleManager posts only ObserverEntity values, so the cast holds for its notifications.
        ObserverEntity entity = (ObserverEntity) arg;
        // An out-of-range type gives null here, and neither hook runs.
        BleManager.Message msg = BleManager.Message.valueOf(entity.type);
        if (msg == BleManager.Message.CONNECT_STATUS) {
            onBleConnectStatus((DeviceEntity) entity.obj);
        } else if (msg == BleManager.Message.SCAN_RESULT) {
            // The list is null when a scan could not start or failed.
            onScanResultLists((ArrayList<DeviceEntity>) entity.obj);
        }
    }
}
