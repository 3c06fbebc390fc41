/*
 * List adapter for scanned Bluetooth LE devices that shows each device's name, shoe side and
 * connection state, and keeps the set of rows the user has picked for connecting. Picks live in
 * mSelectedItemMaps, keyed by MAC address. selectItem2Connecting toggles them under a cap shared
 * with BleManager's connected and connecting count, the ArrayList setData prunes picks that left
 * the scan, and setItem2ConnectState drops picks once they are connected or connecting.
 * setOriginalData keeps an unfiltered copy that DevicesFilter narrows by name prefix and feeds
 * back through setData. Most lookups match rows by MAC address and change the shown DeviceEntity
 * objects in place before redrawing.
 */
package com.quavidex.btsmart.flashingshoe.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.activities.Connect2DeviceActivity;
import com.quavidex.btsmart.flashingshoe.ble.BleManager;
import com.quavidex.btsmart.flashingshoe.entity.DeviceEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiscoverBleDeviceAdapter extends AbstractTAdapter<DeviceEntity, DiscoverBleDeviceAdapter.DeviceHolder>
        implements Filterable {
    private static final String TAG = "DiscoverBleDeviceAdapte";
    /**
     * Insertion order matters: when the cap is reached, selectItem2Connecting evicts the oldest
     * pick first.
     */
    private LinkedHashMap<String, DeviceEntity> mSelectedItemMaps = new LinkedHashMap<>();
    /**
     * Unfiltered snapshot of the last scan list; the filter reads from it, while mDataLists holds
     * only the rows being shown.
     */
    private ArrayList<DeviceEntity> mOriginalLists = new ArrayList<>();
    /**
     * Field initializers run after the superclass constructor, so mContext is already set when
     * these colours are resolved.
     */
    private final int purpleColor = ContextCompat.getColor(mContext, R.color.music_purple), itemStatusColor = ContextCompat.getColor(mContext, R.color.text_status_color);
    /**
     * Turns the loading icon about its own centre; this one instance is shared by every row that
     * shows a spinner.
     */
    private final RotateAnimation mRotateAnim = new RotateAnimation(0.f, 359.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * The prefixes use the same semicolon-separated form that DevicesFilter splits on.
     */
    private static final String FILTER_NAME_PREFIX = "JTS" + ";" + "LED shoe";
    private static final boolean FILTER = false;


    public DiscoverBleDeviceAdapter(Context context) {
        super(context);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(Animation.INFINITE);
        mRotateAnim.setFillAfter(true);
        mRotateAnim.setDuration(1000);
    }

    @Override
    protected DeviceHolder getHolder(View itemView) {
        return new DeviceHolder(itemView);
    }

    public void setOriginalData(ArrayList<DeviceEntity> data) {
        mOriginalLists = new ArrayList<>(data);
        setData(data);
    }


    /**
     * Overloads rather than overrides the List version, so only calls with an ArrayList argument
     * get the pruning below; calls through a List-typed reference go straight to the base setData.
     */
    public void setData(ArrayList<DeviceEntity> data) {
        // 移除已选择的Map中没有在此次列表中搜索到的数据
        Iterator<Map.Entry<String, DeviceEntity>> entries = mSelectedItemMaps.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, DeviceEntity> iterator = entries.next();
            DeviceEntity entity = iterator.getValue();
            // Example: with picks A and B and new data [B, C], A is removed and B stays.
            boolean isRemove = true;
            for (DeviceEntity inner : data) {
                if (entity.getMacAddress().equals(inner.getMacAddress())) {
                    isRemove = false;
                    break;
                }
            }
            if (isRemove) {
                entries.remove();
            }
        }

        for (DeviceEntity entity : data) {
            // A single device in the new list that is connecting clears every pick.
            if (entity.isConnecting()) {
                mSelectedItemMaps.clear();
                break;
            }
        }
        // Unless data is the shown list itself, the base version copies its entries into
        // mDataLists rather than keeping the caller's list.
        super.setData(data);
    }


    @Override
    protected void bindEvent(DeviceHolder holder, int position) {
        DeviceEntity deviceEntity = getItem(position);
        holder.mTvDeviceName.setText(deviceEntity.getDeviceName());
        showShoeType(holder.mTvDeviceName, deviceEntity);
        // A recycled row may still carry another device's spinner, so any running rotation is
        // cleared before the new status is drawn.
        holder.mLoading.clearAnimation();
        // Status 0 shows txt_unconnected and 2 shows txt_connected in purple. Statuses 1 and 3
        // show the spinning ico_loading with txt_connecting or txt_connectfailed. Status 4 shows
        // stop_connect, and any other code only hides the image.
        if (deviceEntity.getStatus() == 0) {
            holder.mLoading.setVisibility(View.GONE);
            holder.mTvStatus.setTextColor(itemStatusColor);
            holder.mTvStatus.setText(R.string.txt_unconnected);
        } else if (deviceEntity.getStatus() == 2) {
            holder.mLoading.setVisibility(View.GONE);
            holder.mTvStatus.setTextColor(purpleColor);
            holder.mTvStatus.setText(R.string.txt_connected);
        } else if (deviceEntity.getStatus() == 1) {
            holder.mLoading.setImageResource(R.drawable.ico_loading);
            holder.mLoading.startAnimation(mRotateAnim);
            holder.mLoading.setVisibility(View.VISIBLE);
            holder.mTvStatus.setTextColor(itemStatusColor);
            holder.mTvStatus.setText(R.string.txt_connecting);
        } else if (deviceEntity.getStatus() == 3) {
            holder.mLoading.setImageResource(R.drawable.ico_loading);
            holder.mLoading.startAnimation(mRotateAnim);
            holder.mLoading.setVisibility(View.VISIBLE);
            holder.mTvStatus.setTextColor(itemStatusColor);
            holder.mTvStatus.setText(R.string.txt_connectfailed);
        } else if (deviceEntity.getStatus() == 4) {
            holder.mTvStatus.setTextColor(itemStatusColor);
            holder.mTvStatus.setText(R.string.stop_connect);
            holder.mLoading.setVisibility(View.GONE);
        } else {
            holder.mLoading.setVisibility(View.GONE);
        }

        // History devices get purple status text whatever their status code is.
        if (deviceEntity.isConnectHistory()) {
            holder.mTvStatus.setTextColor(purpleColor);
        }

        DeviceEntity selectedItemEntity = mSelectedItemMaps.get(deviceEntity.getMacAddress());
        // A picked device shows the ic_ok image; this is set after the status branch so it
        // replaces whatever image that branch chose.
        if (selectedItemEntity != null) {
            holder.mLoading.setImageResource(R.drawable.ic_ok);
            holder.mLoading.setVisibility(View.VISIBLE);
        }

    }

    private void showShoeType(TextView mTvDeviceName, DeviceEntity deviceEntity) {
        // Side 0 or 1 replaces the plain name with the left or right shoe format; any other value,
        // such as the -1 used elsewhere for no side, keeps the name set in bindEvent.
        if (deviceEntity.getWhichShoe() == 0) {

            mTvDeviceName.setText(mContext.getString(R.string.fmt_connected_leftshoe, deviceEntity.getDeviceName()));
        } else if (1 == deviceEntity.getWhichShoe()) {
            mTvDeviceName.setText(mContext.getString(R.string.fmt_connected_rightshoe, deviceEntity.getDeviceName()));

        }
    }

    public void clearSelectedStatus() {
        mSelectedItemMaps.clear();
        this.notifyDataSetChanged();
    }

    public DeviceEntity getDeviceEntity(String address) {
        // Searches only the shown rows, which may be filtered.
        for (int i = 0; i < getCount(); i ++) {
            DeviceEntity entity = getItem(i);
            if (entity.getMacAddress().equals(address)) {
                return entity;
            }
        }
        // Never returns null: a miss yields a new empty DeviceEntity, so callers cannot test for
        // null to detect a miss.
        return new DeviceEntity();
    }


    // 获取左右脚连接的列表
    public ArrayList<DeviceEntity> getConnectedWhichShoeLists() {
        ArrayList<DeviceEntity> entities = new ArrayList<>();
        for (int i = 0; i < getCount(); i ++) {
            DeviceEntity entity = getItem(i);
            // A row is included if it is connected, has a shoe side other than -1, or is in the
            // connection history.
            if (entity.isConnected() || entity.getWhichShoe() != -1 || entity.isConnectHistory()) {
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Copies the side onto the first shown row with the same MAC and returns that row, or returns
     * null when no row matches; the list is redrawn only when a row matches.
     */
    public DeviceEntity updateWhichShoe(DeviceEntity targetDevice) {
        for (int i = 0; i < getCount(); i ++) {
            DeviceEntity inner = getItem(i);
            if (inner.getMacAddress().equals(targetDevice.getMacAddress())) {
                inner.setWhichShoe(targetDevice.getWhichShoe());
                notifyDataSetChanged();
                return inner;
            }
        }
        return null;
    }

    /**
     * Copies the status onto the first shown row with the same MAC, and redraws whether or not a
     * row matched; the pick removal below checks targetDevice's own flags, not the row's.
     */
    public void setItem2ConnectState(DeviceEntity targetDevice) {
        for (int i = 0; i < getCount(); i ++) {
            DeviceEntity inner = getItem(i);
            if (inner.getMacAddress().equals(targetDevice.getMacAddress())) {
                inner.setStatus(targetDevice.getStatus());
                break;
            }
        }
        // 已连接或者连接中则从选中的列表中删除该项
        if (targetDevice.isConnected() || targetDevice.isConnecting()) {
            mSelectedItemMaps.remove(targetDevice.getMacAddress());
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every shown row that is picked with status 1, which bindEvent draws as connecting;
     * picks for devices not in the shown list are left alone.
     */
    public void setSelectedItem2Connecting() {
        for (int i = 0; i < getCount(); i ++) {
            DeviceEntity deviceEntity = getItem(i);
            if (mSelectedItemMaps.containsKey(deviceEntity.getMacAddress())) {
                deviceEntity.setStatus(1);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * 点击item项：
     * 若未选中则加入选中列表
     * 若已在选中列表中则从列表中移除
     */
    public void selectItem2Connecting(DeviceEntity item) {
        // Rows that are in the middle of connecting or disconnecting cannot be toggled.
        if (item.isConnecting() || item.isDisconnecting()) {
            return;
        }

        DeviceEntity selectedItemEntity = mSelectedItemMaps.get(item.getMacAddress());
        if (selectedItemEntity != null) {
            mSelectedItemMaps.remove(item.getMacAddress());
        } else {

            if (item.isConnectHistory()) {
                // 如果新选中的是历史连接项，清除选中的非已连接且非历史连接项
                clearUnConnectedSelectItem();
            } else {
               // A non-history pick is refused outright when BleManager already reports SELECT_MAX
               // devices connected or connecting.
               if (BleManager.getInstance().getConnectedAndConnectingCount() == Connect2DeviceActivity.SELECT_MAX) {
                   return;
               } else {
                   // 清除选中的已连接项
                   clearConnectedSelectItem();
               }
            }

            // Example: if SELECT_MAX were 2, with one device connected and one pick held, the sum
            // is 2, so the oldest pick is evicted and the new item takes its place, keeping picks
            // plus connections at the cap.
            int curConnectingCount = mSelectedItemMaps.size() + BleManager.getInstance().getConnectedAndConnectingCount();
            if (curConnectingCount == Connect2DeviceActivity.SELECT_MAX) {
                Iterator<Map.Entry<String, DeviceEntity>> iterator = mSelectedItemMaps.entrySet().iterator();
                if (iterator.hasNext()) {   // 移除已经选中的列表的第一项
                    iterator.next();
                    iterator.remove();
                }
                mSelectedItemMaps.put(item.getMacAddress(), item);
            } else {
                mSelectedItemMaps.put(item.getMacAddress(), item);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 清除选中的已连接项
     */
    private void clearConnectedSelectItem() {
        Iterator<Map.Entry<String, DeviceEntity>> iterator = mSelectedItemMaps.entrySet().iterator();
        while (iterator.hasNext()) {
            DeviceEntity entity = iterator.next().getValue();
            if (entity.isConnected()) {
                iterator.remove();
            }
        }
    }

    private void clearUnConnectedSelectItem() {
        Iterator<Map.Entry<String, DeviceEntity>> iterator = mSelectedItemMaps.entrySet().iterator();
        while (iterator.hasNext()) {
            DeviceEntity entity = iterator.next().getValue();
            if (!entity.isConnected() && !entity.isConnectHistory()) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the picked entities whose MAC appears among the shown rows, in pick order; a MAC
     * found on several rows is added once per row.
     */
    public ArrayList<DeviceEntity> getExistSelectedDataInLists() {
        ArrayList<DeviceEntity> entities = new ArrayList<>();
        for (Map.Entry<String, DeviceEntity> selectedEntity : mSelectedItemMaps.entrySet()) {
            DeviceEntity need = selectedEntity.getValue();
            for (int i = 0; i < getData().size(); i ++) {
                DeviceEntity inner = getData().get(i);
                if (need.getMacAddress().equals(inner.getMacAddress())) {
                    entities.add(need);
                }
            }
        }
        return entities;
    }

    // 获取当前选中的类型 -1没有选中，1选中了历史连接项，0其他
    public int getSelectedType() {
        // One history pick among the selections is enough to return 1.
        if (mSelectedItemMaps.size() == 0) {
            return -1;
        }
        for (Map.Entry<String, DeviceEntity> selectedEntity : mSelectedItemMaps.entrySet()) {
            if (selectedEntity.getValue().isConnectHistory()) {
                return 1;
            }
        }
        return 0;
    }


    @Override
    public Filter getFilter() {
        // Each call builds a new filter over the current snapshot. That filter keeps the list
        // reference it was given, so a filter obtained before a later setOriginalData still
        // filters the older snapshot.
        return new DevicesFilter(this, mOriginalLists);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_descover_device;
    }

    private static class DevicesFilter extends Filter {
        /**
         * Held weakly so that a filter running on Filter's worker thread does not keep the adapter
         * alive.
         */
        final WeakReference<DiscoverBleDeviceAdapter> mParentAdapter;
        private List<DeviceEntity> mLists;
        public DevicesFilter(DiscoverBleDeviceAdapter parentAdapter, List<DeviceEntity> lists) {
            mParentAdapter = new WeakReference<>(parentAdapter);
            mLists = lists;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            final List<DeviceEntity> list;
            // An empty or null constraint returns the snapshot list itself, unfiltered.
            if (constraint == null || constraint.length() == 0) {
                list = mLists;
                results.values = list;
                results.count = list.size();
            } else {
                // Example: "JTS;LED shoe" keeps names that start with "jts" or "led shoe", in any
                // case; an empty segment between two semicolons matches every name.
                String[] namePrefixLists = constraint.toString().split(";");
                list = new ArrayList<>();
                for (DeviceEntity entity : mLists) {
                    for (String namePrefix : namePrefixLists) {
                        if (entity.getDeviceName().toLowerCase().startsWith(namePrefix.toLowerCase())) {
                            list.add(entity);
                            // Stops at the first matching prefix, so each device is added only
                            // once.
                            break;
                        }
                    }
                }
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches produce an ArrayList, so the cast holds; passing it as an ArrayList
            // routes it to the pruning setData overload on the UI thread.
            ArrayList<DeviceEntity> infos = (ArrayList<DeviceEntity>) results.values;
            mParentAdapter.get().setData(infos);
        }
    }

    /**
     * The annotated row views are bound by BaseHolder's constructor.
     */
    protected static class DeviceHolder extends BaseHolder {
        @BindView(R.id.tv_device_name)
        TextView mTvDeviceName;
        @BindView(R.id.tv_status)
        TextView mTvStatus;
        @BindView(R.id.img_loading)
        ImageView mLoading;
        public DeviceHolder(View itemView) {
            super(itemView);
        }
    }
}
