/*
 * Adapter for the list of discovered BLE devices that draws each device's connection status and
 * keeps a separate selection of devices picked by the user. The selection lives in an
 * insertion-ordered map keyed by MAC address, so when the limit is hit the oldest pick is dropped
 * first. setOriginalData saves an unfiltered copy that getFilter hands to DevicesFilter. Filter
 * results come back through the overloaded setData, which prunes picks that are no longer listed
 * before refreshing. When a device is picked, BleManager's count of connected and connecting
 * devices is weighed against a limit of two.
 */
package com.quavidex.btsmart.ledshoes.adapter;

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

import butterknife.Bind;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiscoverBleDeviceAdapter extends AbstractTAdapter<DeviceEntity, DiscoverBleDeviceAdapter.DeviceHolder> implements Filterable {
    private static final String TAG = "DiscoverBleDeviceAdapte";
    /**
     * One shared animation object drives the spinner on every row that shows it: a full turn about
     * the icon's center every 1000 ms, linear and repeating forever.
     */
    private final RotateAnimation mRotateAnim;
    private final int purpleColor, itemStatusColor;
    private static final boolean FILTER = false;
    /**
     * Semicolon-separated name prefixes, in the same form DevicesFilter splits its constraint on.
     */
    private static final String FILTER_NAME_PREFIX = "JTS;LED shoe";
    /**
     * Selected devices keyed by MAC address; LinkedHashMap keeps insertion order, which
     * selectItem2Connecting relies on to find the oldest pick.
     */
    private LinkedHashMap<String, DeviceEntity> mSelectedItemMaps = new LinkedHashMap<>();

    /**
     * 持有原始数据
     */
    private ArrayList<DeviceEntity> mOriginalLists = new ArrayList<>();

    public DiscoverBleDeviceAdapter(Context context) {
        super(context);
        // Both colors are resolved once here rather than on every bind.
        purpleColor = ContextCompat.getColor(mContext, R.color.music_purple);
        itemStatusColor = ContextCompat.getColor(mContext, R.color.text_status_color);
        mRotateAnim = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(Animation.INFINITE);
        mRotateAnim.setFillAfter(true);
        mRotateAnim.setDuration(1000);
    }

    @Override
    protected DeviceHolder getHolder(View v) {
        return new DeviceHolder(v);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_descover_device;
    }

    public void setOriginalData(ArrayList<DeviceEntity> lists) {
        // A copy, so later changes to the caller's list or to the displayed rows leave the
        // filter's source untouched. A filter made earlier by getFilter keeps the old list, since
        // this replaces the reference.
        mOriginalLists = new ArrayList<>(lists);
        setData(lists);
    }

    /**
     * Overloads rather than overrides the base setData because it takes an ArrayList; a call made
     * with a plain List reaches the base version and skips the pruning below.
     */
    public void setData(ArrayList<DeviceEntity> lists) {
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity selectedItemEntity = entry.getValue();
            boolean isExist = false;
            // A selected device survives only if some new entry has the same MAC. For example,
            // with A and B selected and a list holding B and C, A is removed.
            for (DeviceEntity entity : lists) {
                if (selectedItemEntity.getMacAddress().equals(entity.getMacAddress())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                iter.remove();
            }
        }
        // Any connecting device in the new list wipes the whole selection.
        for (DeviceEntity deviceEntity : lists) {
            if (deviceEntity.isConnecting()) {
                mSelectedItemMaps.clear();
                break;
            }
        }
        super.setData(lists);
    }

    @Override
    protected void bindEvent(DeviceHolder holder, int position) {
        DeviceEntity item = getItem(position);
        holder.mTvDeviceName.setText(item.getDeviceName());
        //鞋的类型
        showShoeType(holder.mTvDeviceName, item);

        //清除之前的动画
        holder.mLoading.clearAnimation();
        // Status codes: 0 not connected, 2 connected, 1 connecting and 3 connect failed (both with
        // the spinner), 4 stopped. Any other value only hides the icon and leaves the text and
        // color from the row's previous use.
        if (item.getStatus() == 0) {
            holder.mLoading.setVisibility(View.GONE);
            holder.mTvStatus.setTextColor(itemStatusColor);
            holder.mTvStatus.setText(R.string.txt_unconnected);
        } else if (item.getStatus() == 2) {
            holder.mLoading.setVisibility(View.GONE);
            holder.mTvStatus.setTextColor(purpleColor);
            holder.mTvStatus.setText(R.string.txt_connected);
        } else if (item.getStatus() == 1) {
            holder.mLoading.setImageResource(R.drawable.ico_loading);
            holder.mLoading.startAnimation(mRotateAnim);
            holder.mLoading.setVisibility(View.VISIBLE);
            holder.mTvStatus.setTextColor(itemStatusColor);
            holder.mTvStatus.setText(R.string.txt_connecting);
        } else if (item.getStatus() == 3) {
            holder.mLoading.setImageResource(R.drawable.ico_loading);
            holder.mLoading.startAnimation(mRotateAnim);
            holder.mLoading.setVisibility(View.VISIBLE);
            holder.mTvStatus.setTextColor(itemStatusColor);
            holder.mTvStatus.setText(R.string.txt_connectfailed);
        } else if (item.getStatus() == 4) {
            holder.mTvStatus.setTextColor(itemStatusColor);
            holder.mTvStatus.setText(R.string.stop_connect);
            holder.mLoading.setVisibility(View.GONE);
        } else {
            holder.mLoading.setVisibility(View.GONE);
        }

        // Devices from connection history get the purple color whatever their status.
        if (item.isConnectHistory()) {
            holder.mTvStatus.setTextColor(purpleColor);
        }

        DeviceEntity selectItem = mSelectedItemMaps.get(item.getMacAddress());
        // A selected row shows the check icon in place of the status icon; this runs last, so it
        // overrides the branches above.
        if (selectItem != null) {
            holder.mLoading.setImageResource(R.drawable.ic_ok);
            holder.mLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示设备类型
     *
     * @param textView
     * @param item
     */
    private void showShoeType(TextView textView, DeviceEntity item) {
        // Side 0 or 1 wraps the name in the left-shoe or right-shoe string; any other value keeps
        // the plain name set just before.
        if (0 == item.getWhichShoe()) {
            textView.setText(mContext.getString(R.string.fmt_connected_leftshoe, item.getDeviceName()));
        } else if (1 == item.getWhichShoe()) {
            textView.setText(mContext.getString(R.string.fmt_connected_rightshoe, item.getDeviceName()));
        }
    }

    public void clearSelectedStatus() {
        mSelectedItemMaps.clear();
        notifyDataSetChanged();
    }

    public DeviceEntity getDeviceEntity(String mac) {
        DeviceEntity item;
        for (int i = 0; i < getCount(); i++) {
            item = getItem(i);
            if (item.getMacAddress().equals(mac)) {
                return item;
            }
        }
        // When no row has that MAC, a newly constructed DeviceEntity is returned, never null.
        return new DeviceEntity();
    }

    /**
     * 获取已配对的鞋的列表(根据标记为鞋的左右来判断)
     *
     * @return
     */
    public ArrayList<DeviceEntity> getConnectedWhichShoeLists() {
        ArrayList<DeviceEntity> tmpLists = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            DeviceEntity item = getItem(i);
            // A row counts if it is connected, has a side marked (anything but -1), or comes from
            // connection history.
            if (item.isConnected() || -1 != item.getWhichShoe() || item.isConnectHistory()) {
                tmpLists.add(item);
            }
        }
        return tmpLists;
    }

    /**
     * 鞋的左右标记设置
     */
    public DeviceEntity updateWhichShoe(DeviceEntity entity) {
        DeviceEntity item;
        for (int i = 0; i < getCount(); i++) {
            item = getItem(i);
            // Only the first row with a matching MAC is updated; when none matches, nothing is
            // refreshed and null is returned.
            if (item.getMacAddress().equals(entity.getMacAddress())) {
                item.setWhichShoe(entity.getWhichShoe());
                notifyDataSetChanged();
                return item;
            }
        }
        return null;
    }

    /**
     * 设置设备状态为当前连接的状态，并取消所有的选中
     *
     * @param entity
     */
    public void setItem2ConnectState(DeviceEntity entity) {
        DeviceEntity item;
        for (int i = 0; i < getCount(); i++) {
            item = getItem(i);
            if (item.getMacAddress().equals(entity.getMacAddress())) {
                // The first matching row takes the given entity's status.
                item.setStatus(entity.getStatus());
                break;
            }
        }
        // A device that is now connected or connecting leaves the selection; the refresh below
        // runs even if no row matched.
        if (entity.isConnected() || entity.isConnecting()) {
            mSelectedItemMaps.remove(entity.getMacAddress());
        }
        notifyDataSetChanged();
    }

    /**
     * 已选中的设置为正在连接的状态
     */
    public void setSelectedItem2Connecting() {
        DeviceEntity item;
        for (int i = 0; i < getCount(); i++) {
            item = getItem(i);
            if (mSelectedItemMaps.containsKey(item.getMacAddress())) {
                // Status 1 is the connecting state, so these rows redraw with the spinner; they
                // stay in the selection.
                item.setStatus(1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 选中点击的item状态为连接中
     *
     * @param bean
     */
    public void selectItem2Connecting(DeviceEntity bean) {
        // Taps on a device that is connecting or disconnecting are ignored.
        if (bean.isConnecting() || bean.isDisconnecting()) {
            return;
        }
        //已在选中列表中，则表示取消选择状态
        DeviceEntity selectItemEntity = mSelectedItemMaps.get(bean.getMacAddress());
        if (selectItemEntity != null) {
            mSelectedItemMaps.remove(bean.getMacAddress());
        } else {
            // Picking a history device drops pending picks that are neither connected nor from
            // history; picking any other device drops the picks that are connected.
            if (bean.isConnectHistory()) {
                clearUnConnectedSelectItem();
            } else {
                // With two devices already connected or connecting, a device outside the history
                // cannot be picked.
                if (BleManager.getInstance().getConnectedAndConnectingCount() == 2) {
                    //最多连接两只鞋
                    return;
                }
                clearConnectedSelectItem();
            }
            // Example: one device connected and one picked gives 1 + 1 = 2, so the oldest pick is
            // removed before the new one goes in, leaving one pick. With nothing connected and
            // picks A then B, picking C leaves B and C.
            if (mSelectedItemMaps.size() + BleManager.getInstance().getConnectedAndConnectingCount() == 2) {
                //把最先加入进去的去除
                Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
                if (iter.hasNext()) {
                    iter.next();
                    iter.remove();
                }
                //最后加入
                mSelectedItemMaps.put(bean.getMacAddress(), bean);
            } else {
                //未达到数量，则直接加入选项
                mSelectedItemMaps.put(bean.getMacAddress(), bean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 清除已选中的列表中已连接的
     */
    private void clearConnectedSelectItem() {
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity deviceEntity = entry.getValue();
            if (deviceEntity.isConnected()) {
                iter.remove();
            }
        }
    }

    /**
     * 清除已选中的列表中未连接的，非历史连接的
     */
    private void clearUnConnectedSelectItem() {
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity deviceEntity = entry.getValue();
            if (!deviceEntity.isConnected() && !deviceEntity.isConnectHistory()) {
                iter.remove();
            }
        }
    }

    /**
     * Returns the selected entities whose MAC appears in the displayed data, in selection order. A
     * MAC shown twice is added twice, and each entry is the stored selection, not the row object.
     */
    public ArrayList<DeviceEntity> getExistSelectedDataInLists() {
        ArrayList<DeviceEntity> tmpLists = new ArrayList<>();
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity deviceEntity = entry.getValue();
            for (int i = 0; i < getData().size(); i++) {
                DeviceEntity itemEntity = getData().get(i);
                if (deviceEntity.getMacAddress().equals(itemEntity.getMacAddress())) {
                    tmpLists.add(deviceEntity);
                }
            }
        }
        return tmpLists;
    }

    /**
     * 判断选中的设备类型（已连接设备 或者 未连接历史设备）
     *
     * @return -1：表示未选择
     * 0：表示当前连接
     * 1：表示历史连接
     */
    public int getSelectedType() {
        // Returns -1 when nothing is selected, 1 when any selected device comes from history,
        // otherwise 0.
        if (mSelectedItemMaps.size() == 0) {
            return -1;
        }
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity deviceEntity = entry.getValue();
            if (deviceEntity.isConnectHistory()) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over the unfiltered list saved by setOriginalData.
        return new DevicesFilter(this, mOriginalLists);
    }

    private static class DevicesFilter extends Filter {
        private List<DeviceEntity> mLists;
        /**
         * Held weakly, so a filter that outlives the adapter does not keep it reachable.
         */
        final WeakReference<DiscoverBleDeviceAdapter> mParentAdapter;

        public DevicesFilter(DiscoverBleDeviceAdapter parent, List<DeviceEntity> originalLists) {
            mParentAdapter = new WeakReference<>(parent);
            mLists = originalLists;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns the unfiltered list itself.
            if (constraint == null || constraint.length() == 0) {
                results.values = mLists;
                results.count = mLists.size();
            } else {
                // Each semicolon-separated piece is a case-insensitive name prefix, and a device
                // is kept once if its name starts with any piece. For "JTS;LED shoe", a device
                // named "led shoe 2" matches the second piece. An empty piece between two
                // semicolons matches every name.
                String[] constraints = constraint.toString().split(";");
                List<DeviceEntity> tmpLists = new ArrayList<>();
                for (DeviceEntity deviceEntity : mLists) {
                    for (String key : constraints) {
                        if (deviceEntity.getDeviceName().toLowerCase().startsWith(key.toLowerCase())) {
                            tmpLists.add(deviceEntity);
                            break;
                        }
                    }
                }
                results.values = tmpLists;
                results.count = tmpLists.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<DeviceEntity> lists = (ArrayList<DeviceEntity>) results.values;
            DiscoverBleDeviceAdapter adapter = mParentAdapter.get();
            // Results go through the overloaded setData, so picks missing from the filtered list
            // are pruned.
            adapter.setData(lists);
        }
    }

    protected static class DeviceHolder extends BaseHolder {
        @Bind(R.id.tv_device_name)
        TextView mTvDeviceName;
        @Bind(R.id.tv_status)
        TextView mTvStatus;
        @Bind(R.id.img_loading)
        ImageView mLoading;

        public DeviceHolder(View view) {
            super(view);
        }
    }
}
