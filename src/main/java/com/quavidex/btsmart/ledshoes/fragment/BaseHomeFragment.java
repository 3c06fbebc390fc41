/*
 * Connects a home-screen fragment to the shared BleManager and shows its connection state.
 * onAttach takes the host BaseHomeActivity and the BleManager singleton. onCreateView then
 * registers the fragment as an observer, inflates the subclass layout, binds views and calls
 * initAllMembersData before onShowFragment(true). Each time the fragment becomes visible,
 * onShowFragment registers ProtocolBtLight with the subclass handler. Connect-status notifications
 * pass through update into setConnectStatus and onBleConnectStatus, and onDestroy undoes the
 * registration and clears the shared status.
 */
package com.quavidex.btsmart.ledshoes.fragment;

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

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.activities.BaseHomeActivity;
import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.ble.Protocol;
import com.quavidex.btsmart.ledshoes.ble.ProtocolBtLight;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.entity.ObserverEntity;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.widget.TitleBar;

import java.util.Observable;
import java.util.Observer;

/**
 * @usage 触底首页的父类容器
 */
public abstract class BaseHomeFragment extends Fragment implements View.OnClickListener, Observer {

    private static final String TAG = "BaseHomeFragment";

    /**
     * Set to true only in onDestroy, so subclasses can tell that the fragment has been torn down.
     */
    protected boolean mIsDestroy;

    protected Context mContext;

    protected BaseHomeActivity mBaseActivity;

    protected BleManager mBleManager;

    /**
     * Static, so one value is shared by every instance of every subclass; it holds the last
     * CONNECT_STATUS payload, and onDestroy on any instance resets it to null.
     */
    private static DeviceEntity mConnectStatus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseHomeActivity or this cast throws; mBleManager is set here, so
        // onCreateView and onShowFragment depend on onAttach having run first.
        mBaseActivity = (BaseHomeActivity) context;
        mContext = mBaseActivity;
        mBleManager = BleManager.getInstance();
    }

    /** 当前Fragment的根View对象 */
    protected View mViewRoot;

    /** @return 返回要设置的要加载的xml文件 */
    public abstract int getContentViewId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 注册BLE状态观察者
        mBleManager.addObserver(this);

        // The view is bound before initAllMembersData runs, so subclasses can use their bound
        // fields there and in the onShowFragment(true) call that follows.
        mViewRoot = inflater.inflate(getContentViewId(), container, false);
        //ButterKnife框架 全局注册
        ButterKnife.bind(this, mViewRoot);

        initAllMembersData(savedInstanceState);
        // 显示Fragment
        onShowFragment(true);
        return mViewRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden value of true means the fragment is not shown, so the flag is inverted before
        // it is passed on.
        onShowFragment(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onShowFragment(isVisibleToUser);
    }


    /** 初始化要操作的数据参数 */
    protected abstract void initAllMembersData(Bundle savedInstanceState);

    /**
     * 注册BLE协议
     */
    protected void registerProtocol(Class<? extends Protocol> clazz) {
        if (mBleManager != null) {
            // The handler comes from getBleHandler, which is null unless a subclass overrides it.
            mBleManager.registerProtocol(clazz, getBleHandler());
        }
    }

    public TitleBar getTopTitleBar() {
        return mBaseActivity.getTopTitleBar();
    }

    /**
     * 获取BLE要操作的Handler
     */
    protected Handler getBleHandler() {
        return null;
    }

    protected void onBleConnectStatus(DeviceEntity connectStatus) {
    }

    protected TextView getTextView2ShowConnectStatus() {
        return null;
    }

    /**
     * 设置当前BLE连接的状态显示
     */
    protected void setConnectStatus(TextView textView, DeviceEntity connectStatus) {
        // Nothing happens without a target view, so subclasses that keep the default null TextView
        // get no status text.
        if (textView == null || connectStatus == null) return;
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_status_orange_color));
        // Status 4 and status 0 both show the disconnected text, and status 1 shows reconnecting;
        // only status 2 switches to the normal text colour. Any other status keeps the orange
        // colour set above and leaves the text unchanged.
        if (connectStatus.getStatus() == 4) {
            textView.setText(R.string.ble_status_disconnected);
        } else if (connectStatus.getStatus() == 1) {
            textView.setText(R.string.ble_status_reconnecting);
        } else if (connectStatus.getStatus() == 2) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.primary_text_shoe));
            textView.setText(R.string.ble_status_connected);
            if (SharePreferecnceUtil.getLedAutoOnConnnected(getActivity())) {
            }
        } else if (connectStatus.getStatus() == 0) {
            textView.setText(R.string.ble_status_disconnected);
        }
    }

    /** BLE状态观察者回调 */
    @Override
    public void update(Observable o, Object arg) {
        // The argument is cast to ObserverEntity unchecked; only CONNECT_STATUS messages are
        // handled, and all other types fall through silently.
        ObserverEntity observerEntity = (ObserverEntity) arg;
        BleManager.Message message = BleManager.Message.valueOf(observerEntity.type);
        if (message == BleManager.Message.CONNECT_STATUS) {
            // The status is stored in the shared static field before the view and the subclass
            // hook see it.
            mConnectStatus = (DeviceEntity) observerEntity.obj;
            setConnectStatus(getTextView2ShowConnectStatus(), mConnectStatus);
            onBleConnectStatus(mConnectStatus);
        }
    }

    /**
     * 显示、隐藏当前Fragment会自动触发，并且界面不会销毁
     */
    protected void onShowFragment(boolean isShow) {
        if (isShow) {
            mBleManager.registerProtocol(ProtocolBtLight.class, getBleHandler());
        }
    }

    /** 暂不使用 */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ButterKnife框架取消注册
        ButterKnife.unbind(this);
        // Removing the observer keeps BleManager from calling update on a destroyed fragment; the
        // shared status and the manager's handler are also cleared.
        mBleManager.deleteObserver(this);
        mConnectStatus = null;
        BleManager.getInstance().setHandler(null);
        mIsDestroy = true;
    }
}
