/*
 * Base fragment for the home tabs that ties each tab to the shared BleManager singleton and to its
 * host BaseHomeActivity. onAttach fetches the manager. onCreateView subscribes the fragment as an
 * Observer, binds views with ButterKnife and calls the subclass's initAllMembersData before
 * showing the current connection state. Visibility changes from hide/show or from the pager hint
 * all go to onShowFragment, which registers ProtocolBtLight with the subclass's handler.
 * CONNECT_STATUS notifications from the manager update the optional status TextView and reach
 * onBleConnectStatus, and onDestroy undoes the subscription and the binding.
 */
package com.quavidex.btsmart.flashingshoe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.activities.BaseHomeActivity;
import com.quavidex.btsmart.flashingshoe.ble.BleManager;
import com.quavidex.btsmart.flashingshoe.ble.Protocol;
import com.quavidex.btsmart.flashingshoe.ble.ProtocolBtLight;
import com.quavidex.btsmart.flashingshoe.entity.DeviceEntity;
import com.quavidex.btsmart.flashingshoe.entity.ObserverEntity;
import com.quavidex.btsmart.flashingshoe.widget.TitleBar;

import io.reactivex.functions.Consumer;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseHomeFragment extends Fragment implements View.OnClickListener, Observer {
    protected Context mContext;
    protected View mViewRoot;
    protected boolean mIsDestroy;
    private static final String TAG = "BaseHomeFragment";
    private Unbinder mBind;
    protected BaseHomeActivity mBaseActivity;
    protected BleManager mBleManager;
    /**
     * Last device state from a CONNECT_STATUS message; static, so one value is shared by every
     * instance and cleared by whichever instance is destroyed.
     */
    private static DeviceEntity mConnectStatus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseHomeActivity or this cast throws ClassCastException; the same
        // object serves as mContext for resource lookups.
        this.mBaseActivity = (BaseHomeActivity) context;
        this.mContext = mBaseActivity;
        mBleManager = BleManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Relies on mBleManager having been set in onAttach; the matching deleteObserver runs in
        // onDestroy.
        mBleManager.addObserver(this);
        mViewRoot = inflater.inflate(getContentViewId(), container, false);
        mBind = ButterKnife.bind(this, mViewRoot);
        initAllMembersData(savedInstanceState);
        // A tab created after the shoes connected shows their current state.
        setConnectStatus(getTextView2ShowConnectStatus(), mBleManager.getConnectStatus());
        // Treats creation as becoming visible, so a subclass's onShowFragment runs once its views
        // are bound.
        onShowFragment(true);
        return mViewRoot;
    }

    /**
     * we recommend using {@link #onShowFragment(boolean)}
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Inverted because hidden=true means the fragment is not visible.
        onShowFragment(!hidden);
    }

    /**
     * we recommend using {@link #onShowFragment(boolean)}
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager-driven visibility arrives here, while FragmentTransaction hide/show arrives in
        // onHiddenChanged; both feed onShowFragment.
        onShowFragment(isVisibleToUser);
    }

    protected abstract void initAllMembersData(Bundle savedInstanceState);

    /**
     * Registers an extra protocol class with this fragment's handler; skipped when called before
     * onAttach has set mBleManager.
     */
    protected void registerProtocol(Class<? extends Protocol> protocol) {
        if (mBleManager != null) {
            mBleManager.registerProtocol(protocol, getBleHandler());
        }
    }

    /**
     * Subclasses override this to receive protocol replies; the default null is what
     * registerProtocol and onShowFragment pass on.
     */
    protected Handler getBleHandler() {
        return null;
    }

    public abstract int getContentViewId();

    public TitleBar getTopTitleBar() {
        return mBaseActivity.getTopTitleBar();

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing if either argument is null. Text starts orange. Status 2 shows connected and
     * switches to the primary shoe color, 1 shows reconnecting, and 4 or 0 both show disconnected.
     * Any other value only recolors the text orange and keeps its old string.
     */
    protected void setConnectStatus(TextView textView, DeviceEntity device) {
        if (textView != null && device != null) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_status_orange_color));
            if (device.getStatus() == 4) {
                textView.setText(R.string.ble_status_disconnected);
            } else if (device.getStatus() == 1) {
                textView.setText(R.string.ble_status_reconnecting);
            } else if (device.getStatus() == 2) {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.primary_text_shoe));
                textView.setText(R.string.ble_status_connected);
            } else if (device.getStatus() == 0) {
                textView.setText(R.string.ble_status_disconnected);
            }
        }
    }

    /**
     * Subclasses return the TextView that shows connection state; with the default null,
     * setConnectStatus does nothing.
     */
    protected TextView getTextView2ShowConnectStatus() {
        return null;
    }

    /**
     * BLE 通道状态变化回调
     */
    protected void onBleConnectStatus(DeviceEntity deviceEntity) {

    }

    @Override
    public void update(Observable o, Object arg) {
        // Assumes every notification carries an ObserverEntity whose type names a
        // BleManager.Message constant; messages other than CONNECT_STATUS are ignored here.
        ObserverEntity observerEntity = (ObserverEntity) arg;
        BleManager.Message msg = BleManager.Message.valueOf(observerEntity.type);
        if (msg == BleManager.Message.CONNECT_STATUS) {
            mConnectStatus = (DeviceEntity) observerEntity.obj;
            setConnectStatus(getTextView2ShowConnectStatus(), mConnectStatus);
            onBleConnectStatus(mConnectStatus);
        }
    }

    /**
     * @param show Fragment状态
     *             true:用户可见，false:不可见
     */
    protected void onShowFragment(boolean show) {
        if (show) {
            // Runs on every show, so the visible tab registers ProtocolBtLight with its own
            // handler again; hiding does nothing.
            mBleManager.registerProtocol(ProtocolBtLight.class, getBleHandler());
        }
    }

    /**
     * @param permissions eg:new String[] {permission.WRITE_EXTERNAL_STORAGE,permission.ACCESS_FINE_LOCATION}
     */
    protected void checkPermission(String... permissions) {
        // Both overloads delegate to the host activity and do nothing before onAttach.
        if (mBaseActivity != null) {
            mBaseActivity.checkPermission(permissions);
        }
    }

    protected void checkPermission(Consumer<Boolean> permissionCallback, String... permissions) {
        if (mBaseActivity != null) {
            mBaseActivity.checkPermission(permissionCallback, permissions);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mBind stays null if the view was never created.
        if (mBind != null) {
            mBind.unbind();
        }
        mBleManager.deleteObserver(this);
        mConnectStatus = null;
        // Clears the singleton's handler whatever it currently points to, then marks this fragment
        // destroyed through mIsDestroy.
        BleManager.getInstance().setHandler(null);
        mIsDestroy = true;
    }
}
