/*
 * Scans for BLE devices, lists them, and connects the selected ones one at a time. Scan results
 * arrive through onScanResultLists and connection changes through onBleConnectStatus; both feed
 * the list adapter and the button mode kept in mBtnClickType. connect2Devices starts a background
 * thread that holds LOCK, asks mBleManager to connect each device, and waits on LOCK until
 * onBleConnectStatus, the which-shoe result in onActivityResult, or onDestroy calls notify. A
 * Bluetooth state receiver and a location-services check decide when scanning can run, and a
 * finished connection run may return to MainHomeActivity.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.adapter.DiscoverBleDeviceAdapter;
import com.quavidex.btsmart.flashingshoe.entity.DeviceEntity;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.flashingshoe.utils.ToastUtil;
import com.quavidex.btsmart.flashingshoe.widget.BleDialog;
import com.quavidex.btsmart.flashingshoe.widget.ListViewScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 连接BLE设备页面
 */
public class Connect2DeviceActivity extends BaseHomeActivity {
	@BindView(R.id.lv_device)
	ListViewScrollView mListView;
	@BindView(android.R.id.empty)
	TextView mTvEmpty;
	@BindView(R.id.btn_sure)
	Button mBtnConnectDevice;
	@BindView(R.id.pull_refresh_scrollview)
	PullToRefreshScrollView mPullToRefreshScrollView;
	@BindView(R.id.iv_scan_loading)
	ImageView mIvScanLoading;

	private DiscoverBleDeviceAdapter mAdapter;

	private final static int REQUEST_ENABLE_BT = 1;
	private final static int REQUEST_CODE_LOCATION_SETTINGS = 0;
	/**
	 * Set just before each connect request and cleared by the first status 2 or status 4 callback
	 * for mCurConnectMac, so onBleConnectStatus acts on only one result per device.
	 */
	private volatile boolean isFlagConnectOnce = false;
	/**
	 * Monitor shared by the connecting thread, which waits on it, and by the UI-thread paths that
	 * call notify to let that thread move to the next device.
	 */
	private final static String LOCK = "lock";

	/**
	 * Request code for ConnectDialogActivity; its handler in onActivityResult notifies LOCK
	 * whatever the result code, so a cancelled dialog still releases the connecting thread.
	 */
	private static final int REQUEST_CODE_FOOD = 100;
	/**
	 * MAC of the device being connected; written on the connecting thread and read on the UI
	 * thread to match status callbacks and in onDestroy.
	 */
	private volatile String mCurConnectMac;
	/**
	 * True from the first connect request until the completion runnable clears it; while true,
	 * scan results, item taps and pull-to-refresh rescans are skipped.
	 */
	private volatile boolean isConnecting;

	// 按钮状态
	private static final int CONNECT_TYPE_2_IDLE = -1;// 空闲状态
	private static final int CONNECT_TYPE_2_CONNECTED = 0;// 连接设备模式
	private static final int CONNECT_TYPE_2_DISCONNECTED = 1;// 断开设备模式
	/**
	 * At most two shoes are selected or connected at once.
	 */
	public static final int SELECT_MAX = 2;
	public final static String START_KEY = "start_key";
	/**
	 * Default for START_KEY; with this key a finished connection run with a non-empty history goes
	 * to MainHomeActivity, while any other key always rescans instead.
	 */
	public final static int KEY_COMMON = 1;
	public final static int KEY_CONNECTED = 0;
	private int mStartKey;

	private static final int HANDLER_DISCONNECTED = 0;

	/**
	 * Mirrors the last state passed to setBtnStatus; onClick reads it to choose between connecting
	 * and disconnecting.
	 */
	int mBtnClickType = CONNECT_TYPE_2_IDLE;

	private BluetoothAdapter mBluetoothAdapter;

	private DeviceConnectReceiver mDeviceConnectReceiver;

	/**
	 * Held only when the receiver creates it on STATE_OFF, so STATE_ON can dismiss it.
	 */
	private BleDialog bleDialog;
	// 旋转动画
	private RotateAnimation mRotateAnim;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_connect_2_device;
	}

	@Override
	protected void initAllMembersData(Bundle savedInstanceState) {
		initRotateAnim();
		initPull2RefreshScrollView();
		// Falls back to KEY_COMMON when the caller gave no START_KEY extra.
		mStartKey = getIntent().getIntExtra(START_KEY, KEY_COMMON);
		getTopTitleBar().setTitle(R.string.connect_device);
		getTopTitleBar().setDisplayShowHomeEnabled(true);
		mAdapter = new DiscoverBleDeviceAdapter(Connect2DeviceActivity.this);
		mListView.setEmptyView(mTvEmpty);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// 注册蓝牙状态监听
		registerConnectStateReceiver();
		// 初始化蓝牙
		initBle();
	}

	private void initRotateAnim() {
		// One full turn about the view's centre, 1200 ms per turn, repeated without end; the
		// linear interpolator keeps the speed even.
		mRotateAnim = new RotateAnimation(0, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnim.setInterpolator(new LinearInterpolator());
		mRotateAnim.setRepeatCount(Animation.INFINITE);
		mRotateAnim.setFillAfter(true);
		mRotateAnim.setDuration(1200);
	}

	/**
	 * 初始化下拉刷新
	 */
	private void initPull2RefreshScrollView() {
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Asks for location permissions with no callback, so the rescan below does not
				// wait for the grant.
				checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
				// While the connecting thread runs, a refresh would clear the selection and
				// restart scanning, so the indicator is only dismissed.
				if (!isConnecting) {
					resetStatus(true);
					// 延迟4秒隐藏刷新ui
					mPullToRefreshScrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The runnable fires 4 seconds later and may outlive the activity,
							// hence the guard.
							if (!isDestory) {
								mPullToRefreshScrollView.onRefreshComplete();
							}
						}
					}, 4000);
				} else {
					mPullToRefreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	/**
	 * 重置按钮状态
	 */
	private void resetStatus(boolean isRefresh) {
		// Clears the selection and disables the button before scanning, so stale choices cannot be
		// connected against the new results.
		mAdapter.clearSelectedStatus();
		setBtnStatus(CONNECT_TYPE_2_IDLE);
		startScanDevice(isRefresh);
	}

	private void setBtnStatus(int state) {
		// A state other than the three modes leaves both the button and mBtnClickType unchanged.
		if (CONNECT_TYPE_2_IDLE == state) {
			mBtnConnectDevice.setText(R.string.start_connect);
			mBtnConnectDevice.setEnabled(false);
			mBtnConnectDevice.setTextColor(ContextCompat.getColor(this, R.color.btn_enable_color));
			mBtnClickType = CONNECT_TYPE_2_IDLE;
		} else if (CONNECT_TYPE_2_CONNECTED == state) {
			mBtnConnectDevice.setEnabled(true);
			mBtnConnectDevice.setTextColor(ContextCompat.getColor(this, R.color.music_purple));
			mBtnConnectDevice.setText(R.string.start_connect);
			mBtnClickType = CONNECT_TYPE_2_CONNECTED;
		} else if (CONNECT_TYPE_2_DISCONNECTED == state) {
			mBtnConnectDevice.setEnabled(true);
			mBtnConnectDevice.setTextColor(ContextCompat.getColor(this, R.color.music_purple));
			mBtnConnectDevice.setText(R.string.disconnect);
			mBtnClickType = CONNECT_TYPE_2_DISCONNECTED;
		}
	}

	/**
	 * 开始扫描
	 *
	 * @param isRefresh
	 *            是否刷新
	 */
	private void startScanDevice(boolean isRefresh) {
		startLoadingImage();
		mBleManager.startScanDevice(isRefresh);
	}

	/**
	 * 开始动画
	 */
	private void startLoadingImage() {
		mIvScanLoading.setVisibility(View.VISIBLE);
		// Clearing first lets repeated calls restart the spinner instead of stacking animations.
		mIvScanLoading.clearAnimation();
		mIvScanLoading.startAnimation(mRotateAnim);
	}

	/**
	 * 关闭动画
	 */
	private void stopLoadingImage() {
		mIvScanLoading.setVisibility(View.GONE);
		mIvScanLoading.clearAnimation();
	}

	/**
	 * 停止扫描
	 */
	private void stopScanDevice(boolean isDis) {
		mBleManager.stopScanDevice(isDis);
		stopLoadingImage();
	}

	private class DeviceConnectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only ACTION_STATE_CHANGED is registered; a missing EXTRA_STATE reads as ERROR, which
			// matches no case.
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (blueState) {
				case BluetoothAdapter.STATE_TURNING_ON:
					break;
				case BluetoothAdapter.STATE_ON:
					// Only a dialog created by this receiver is dismissed; scanning is also
					// stopped here.
					if (bleDialog != null) {
						stopScanDevice(true);
						bleDialog.dialog.dismiss();
						bleDialog = null;
					}
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					break;
				case BluetoothAdapter.STATE_OFF:
					// Repeated STATE_OFF events reuse the held dialog rather than building
					// another.
					if (bleDialog == null)
						bleDialog = new BleDialog(Connect2DeviceActivity.this, "", getString(R.string.open_bluetooth_device),
								mDeleDialogCallback);
					stopScanDevice(true);
				default:
					break;
				}
			}
		}
	}

	private void registerConnectStateReceiver() {
		// Guards against a second registration; onDestroy unregisters the receiver.
		if (mDeviceConnectReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			mDeviceConnectReceiver = new DeviceConnectReceiver();
			registerReceiver(mDeviceConnectReceiver, filter);
		}
	}

	/**
	 * 初始化设备蓝牙
	 **/
	private void initBle() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 判断是否打开蓝牙设备
		if (!mBluetoothAdapter.isEnabled()) {
			// This prompt is not stored in bleDialog, so a later STATE_ON does not dismiss it.
			new BleDialog(this, "", getString(R.string.open_bluetooth_device), mDeleDialogCallback);
		} else {
			// With Bluetooth already on, scanning starts only once getResultOpenLocation receives
			// a grant.
			checkPermission(getResultOpenLocation(), Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION);
		}
	}

	private Consumer<Boolean> getResultOpenLocation() {
		return new Consumer<Boolean>() {
			@Override
			public void accept(Boolean granted) throws Exception {
				// The permission result can arrive after the activity is gone, so nothing is
				// started then.
				if (isDestory) {
					return;
				}
				if (granted) {
					startScanDevice(true);
				}
			}
		};
	}

	/**
	 * check if gps location service enable
	 *
	 * @param context
	 * @return location service state true enable,false disable
	 */
	public static final boolean isLocationEnable(Context context) {
		boolean locationEnabled = false;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Either the network or the GPS provider being on counts as enabled.
		if (networkProvider || gpsProvider) {
			locationEnabled = true;
		}
		return locationEnabled;
	}

	/**
	 * activate onboard location service
	 */
	private void setLocationService() {
		Intent locationIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The result comes back under REQUEST_CODE_LOCATION_SETTINGS, where the providers are
		// checked again.
		startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Scans each time the screen becomes visible; onPause stops the scan again.
		startScanDevice(false);
		// The location-services check runs only on API 23 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			if (!isLocationEnable(this)) {
				showOpenGPSTipDialog();
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopScanDevice(true);
	}

	/**
	 * 点击蓝牙提示框回掉接口
	 */
	BleDialog.DeleDialogCallback mDeleDialogCallback = new BleDialog.DeleDialogCallback() {
		@Override
		public void onDeleDialogSelect(int code) {
			// Code 0 asks the system to enable Bluetooth, code 1 leaves for MainHomeActivity;
			// other codes are ignored.
			if (code == 0) {// 跳转页面打开蓝牙设备
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			} else if (code == 1) {
				startActivity(new Intent(Connect2DeviceActivity.this, MainHomeActivity.class));
				finish();
			}
		}
	};

	private void showOpenGPSTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.help);
		builder.setMessage(R.string.string_location_help_text);
		builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setLocationService();
			}
		});
		// Not cancelable, so the user must either quit the screen or open location settings.
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				// Stops any scan, pauses 100 ms on the UI thread, then checks coarse location; a
				// grant starts a fresh scan.
				stopScanDevice(true);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				checkPermission(getResultOpenLocation(), Manifest.permission.ACCESS_COARSE_LOCATION);
			} else {
				// Declining to enable Bluetooth leaves this screen.
				startActivity(new Intent(this, MainHomeActivity.class));
				finish();
			}
		} else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
			if (isLocationEnable(this)) {
				// Scans only if a provider was switched on in settings.
				startScanDevice(false);
			}
		} else if (requestCode == REQUEST_CODE_FOOD) {
			if (Activity.RESULT_OK == resultCode) {
				DeviceEntity deviceInfo = data.getParcelableExtra("DeviceEntity");
				if (deviceInfo != null) {
					// A null return from updateWhichShoe means the entity is not saved through
					// addMacAddrJsonData.
					DeviceEntity info = mAdapter.updateWhichShoe(deviceInfo);
					if (null != info)
						mBleManager.addMacAddrJsonData(info);
				}
			}
			// Runs for every result code, so the connecting thread moves on even if no shoe was
			// chosen.
			synchronized (LOCK) {
				LOCK.notify();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDeviceConnectReceiver != null)
			unregisterReceiver(mDeviceConnectReceiver);
		// A connection still in progress is reported to cacheInvalidConnected by its MAC.
		if (isConnecting && !TextUtils.isEmpty(mCurConnectMac)) {
			mBleManager.cacheInvalidConnected(mCurConnectMac);
		}
		// Wakes a connecting thread still waiting; it then checks isDestory and returns without
		// posting the completion runnable.
		synchronized (LOCK) {
			LOCK.notify();
		}
	}

	/**
	 * 跳转当前页面
	 *
	 * @param context
	 * @param startKey
	 *            跳转标记 0:从连接成功页面跳转 1：从选择设备item开始跳转
	 */
	public static void startActivity(Context context, int startKey) {
		// startKey 0 (KEY_CONNECTED) or 1 (KEY_COMMON) decides what happens after a connection
		// run.
		Intent intent = new Intent(context, Connect2DeviceActivity.class);
		intent.putExtra(START_KEY, startKey);
		context.startActivity(intent);
	}

	private synchronized void connect2Devices() {
		final ArrayList<DeviceEntity> selectedInfoLists = mAdapter.getExistSelectedDataInLists();
		// With nothing selected, this returns before touching the scan or the adapter.
		if (selectedInfoLists.size() == 0)
			return;
		// The selection is captured above, before clearSelectedStatus runs, so the thread works
		// from the choices made at click time.
		mBleManager.disUnconnectedDevices();
		stopScanDevice(false);
		// 将列表控件中的选中项移动到首位，并设置状态为正在连接中
		mAdapter.setSelectedItem2Connecting();// 设置正在连接状态
		setBtnStatus(CONNECT_TYPE_2_IDLE);// 设置按钮属性
		mAdapter.clearSelectedStatus();// 清除选中状态
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The connect request is made while LOCK is held, so a notify from the UI thread
				// waits until LOCK.wait releases the monitor and cannot run before the wait
				// starts.
				synchronized (LOCK) {
					for (int i = 0; i < selectedInfoLists.size(); i++) {
						DeviceEntity info = selectedInfoLists.get(i);
						if (info.getStatus() != 2) {// 防止重复连接
							// The MAC is set before the flag, so a callback that sees
							// isFlagConnectOnce true also finds mCurConnectMac set.
							mCurConnectMac = info.getMacAddress();
							isConnecting = true;
							isFlagConnectOnce = true;
							mBleManager.connect2DeviceNotAutoConnect(mCurConnectMac);
							try {
								// Blocks until onBleConnectStatus, onActivityResult or onDestroy
								// calls notify.
								LOCK.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							if (isDestory) {
								return;
							}
						}
					}
					// 串行连接完成之后,
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs on the UI thread after every selected device has been handled,
							// clearing both flags so taps, scans and refreshes work again.
							isConnecting = false;
							isFlagConnectOnce = false;
							// For example, KEY_COMMON with one device in the history finishes into
							// MainHomeActivity; a history count of 0, or KEY_CONNECTED, calls
							// resetStatus(false) and rescans.
							if (KEY_COMMON == mStartKey) {
								if (mBleManager.getConnectHistoryCount() > 0) {
									Intent intent = new Intent(Connect2DeviceActivity.this, MainHomeActivity.class);
									startActivity(intent);
									finish();
								} else {
									resetStatus(false);
								}
							} else {
								resetStatus(false);
							}
						}
					});
				}
			}

		}, "Connect2DeviceActivity#connect2Devices");
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();

	}

	@Override
	protected void onScanResultLists(ArrayList<DeviceEntity> entityArrayList) {
		// Results are ignored while connecting, but the refresh indicator below is still
		// completed.
		if (!isConnecting) {// 如果没有连接设备,
			if (entityArrayList != null) {
				// An empty result clears the selection before the list is replaced.
				if (entityArrayList.size() == 0)
					// 清除选中设备状态
					mAdapter.clearSelectedStatus();
				mAdapter.setOriginalData(entityArrayList);
				// 处于选中状态的item数
				int size = mAdapter.getExistSelectedDataInLists().size();
				if (size == 0) {
					setBtnStatus(CONNECT_TYPE_2_IDLE);
				}
			} else {
				// 取出上次连接历史，重新设置连接列表
				if (mBleManager.getConnectHistoryCount() > 0) {
					// A null list marks a failed scan: the list falls back to the connection
					// history or is emptied, a toast is shown, and scanning stops.
					mAdapter.setOriginalData(mBleManager.getConnectHistoryLists());
				} else {
					mAdapter.delAll();
				}
				ToastUtil.showLongTextToast(R.string.toast_sys_scanble_failed);
				// 清除选中状态,设置按钮状态
				mAdapter.clearSelectedStatus();
				setBtnStatus(CONNECT_TYPE_2_IDLE);
				stopScanDevice(true);
			}
		}
		mPullToRefreshScrollView.onRefreshComplete();
	}

	@Override
	protected void onBleConnectStatus(DeviceEntity info) {
		// 设置已连接设备操作属性
		mAdapter.setItem2ConnectState(info);
		// The adapter and mBleManager are updated for every callback, before the
		// current-connection checks below.
		mBleManager.updateConnectDeviceStatus(info);
		// Acts only on the first matching callback for the device being connected; the flag is
		// tested before equals, so mCurConnectMac is set when it is read.
		if (info.getStatus() == 2 && isFlagConnectOnce
				&& mCurConnectMac.equals(info.getMacAddress())) {
			isFlagConnectOnce = false;
			// With no saved MAC data the user picks the shoe in ConnectDialogActivity, and LOCK is
			// notified later in onActivityResult.
			if (SharePreferecnceUtil.getMacAddressJsonData(this).size() == 0) {
				Intent intent = new Intent(this, ConnectDialogActivity.class);
				DeviceEntity deviceInfo = mAdapter.getDeviceEntity(info.getMacAddress());
				intent.putExtra("DeviceEntity", deviceInfo);
				startActivityForResult(intent, REQUEST_CODE_FOOD);
			} else {
				ArrayList<DeviceEntity> list = SharePreferecnceUtil.getMacAddressJsonData(this);
				if (list.size() > 0) {
					int shoe = 0;
					// The new device gets the other shoe: a saved first entry with whichShoe 0
					// gives 1, and any other value gives 0.
					if (list.get(0).getWhichShoe() == 0) {
						shoe = 1;
					}
					DeviceEntity deviceEntity = mAdapter.getDeviceEntity(info.getMacAddress());
					deviceEntity.setWhichShoe(shoe);
					mAdapter.updateWhichShoe(deviceEntity);
					mBleManager.addMacAddrJsonData(deviceEntity);
				}
				synchronized (LOCK) {
					LOCK.notify();
				}
			}
		} else if (info.getStatus() == 4 && isFlagConnectOnce
				&& mCurConnectMac.equals(info.getMacAddress())) {
			isFlagConnectOnce = false;
			synchronized (LOCK) {
				LOCK.notify();
			}
		}
	}

	@Override
	@OnClick({ R.id.btn_sure, R.id.home })
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.btn_sure == v.getId()) {
			if (CONNECT_TYPE_2_CONNECTED == mBtnClickType) {// 连接设备
				connect2Devices();
			} else if (CONNECT_TYPE_2_DISCONNECTED == mBtnClickType) {// 断开设备
				if (mAdapter.getExistSelectedDataInLists().size() > 0) {
					// Selected devices leave the auto-connect list before the disconnect message
					// is handled.
					mBleManager.removeDirectLists2AutoConnect(mAdapter.getExistSelectedDataInLists());
					if (SharePreferecnceUtil.getLedAutoOffDisConnnected(Connect2DeviceActivity.this)) {
						// Both branches post HANDLER_DISCONNECTED to mHandler, so the disconnect
						// itself runs on the thread that created the handler.
						new Thread() {
							@Override
							public void run() {
								mHandler.obtainMessage(HANDLER_DISCONNECTED).sendToTarget();
							}
						}.start();
					} else {
						mHandler.obtainMessage(HANDLER_DISCONNECTED).sendToTarget();
					}
				}
			}
		} else if (R.id.home == v.getId()) {
			startActivity(new Intent(this, MainHomeActivity.class));
			finish();
		}
	}

	/**
	 * item点击事件监听器
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps are ignored while the connecting thread runs.
			if (!isConnecting) {
				DeviceEntity item = mAdapter.getItem(position);
				// 将选中的item设置为正在连接状态
				mAdapter.selectItem2Connecting(item);
				// 设置按钮状态
				int selectedType = mAdapter.getSelectedType();
				// The adapter's selected type picks idle, connect or disconnect mode.
				setBtnStatus(selectedType);
			}
		}
	};
	/**
	 * 断开连接Handle
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_DISCONNECTED) {
				// Disconnects the devices still selected, then clears the selection and rescans.
				mBleManager.disconnectDirectLists(mAdapter.getExistSelectedDataInLists());
				resetStatus(false);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Opens the home screen before the default back handling finishes this activity.
		startActivity(new Intent(this, MainHomeActivity.class));
		super.onBackPressed();
	}
}
