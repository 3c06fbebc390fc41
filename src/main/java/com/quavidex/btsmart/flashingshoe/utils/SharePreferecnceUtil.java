/*
 * Reads and writes app settings in two private SharedPreferences files: one holds the saved device
 * list as a single JSON array string, and the second holds every other setting. Methods that take
 * a Context use it to open the file; the rest reach it through the CorApp application context.
 * Per-device settings build their key from a prefix plus the mac string, so each device keeps its
 * own value. Every write uses commit, which saves synchronously before returning.
 */
package com.quavidex.btsmart.flashingshoe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quavidex.btsmart.flashingshoe.CorApp;
import com.quavidex.btsmart.flashingshoe.entity.DeviceEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共享首选项工具类
 *
 */
public class SharePreferecnceUtil {

    /**
     * File that holds only the saved device list, under MAC_ADDRESS_JSON.
     */
    private static final String SHARE_PREFERENCE_BTSMART = "SHARE_PREFERENCE_BT_LEDSHOES";

    /**
     * File that holds all other settings; getSharedPreferences and getEditor below also open this
     * one.
     */
    private static final String SHARE_PREFERENCE_BTSMART2 = "SHARE_PREFERENCE_BTSMART";

    //设备地址JSON数据
    private final static String MAC_ADDRESS_JSON = "mac_address_json";

    //外接led灯是否上电自动打开
    private final static String PREFERENCE_LED_AUTO_ON_CONNECTED = "PREFERENCE_LED_AUTO_ON_CONNECTED";

    //外接led灯是否断开时自动关闭led灯
    private final static String PREFERENCE_LED_AUTO_OFF_DISCONNECTED = "PREFERENCE_LED_AUTO_OFF_DISCONNECTED";
    //RGB亮度
    private final static String PROFILE_RGB_BRIGHT = "PROFILE_RGB_BRIGHT";

    /**
     * Key for the shake type string, which is read with Constants.SHAKE_NONE as its default.
     */
    private final static String SHARE_SHAKE_TYPE = "SHARE_SHAKE_TYPE";
    //来电是否变色
    private final static String CALL = "call";

    /**
     * Key that isChecked reads and setRGBSpeed writes; it defaults to true.
     */
    private final static String ISCHECK = "isCheck";
    //跑马灯进度频率
    private final static String PROGRESS = "progress";
    /**
     * 设置mac地址的json数据集合
     *
     * @param context   上下文
     * @param macddress mac地址共享首选项
     */
    public static void setMacAddressJsonData(Context context,
                                             ArrayList<DeviceEntity> macddress) {
        SharedPreferences sharePreferences = context.getSharedPreferences(
                SHARE_PREFERENCE_BTSMART, Context.MODE_PRIVATE);
        Editor editor = sharePreferences.edit();

        // A null list writes this empty string and an empty list writes "[]". Both read back from
        // getMacAddressJsonData as an empty list.
        String macData = "";

        if (macddress != null) {
            JSONArray jsonarrayMac = new JSONArray();
            for (DeviceEntity fileShare : macddress) {
                // setConnectHistoryEntity is called on every entity before getObjJSONData, on each
                // save.
                fileShare.setConnectHistoryEntity();
                JSONObject objJSONMac = fileShare.getObjJSONData();
                jsonarrayMac.put(objJSONMac);
            }

            macData = jsonarrayMac.toString();
        }

        // The whole list replaces any earlier value; nothing is merged.
        editor.putString(MAC_ADDRESS_JSON, macData);
        editor.commit();
    }


    /**
     * 获取mac地址json的数据集合
     *
     * @param context   上下文
     */
    public static ArrayList<DeviceEntity> getMacAddressJsonData(Context context) {
        ArrayList<DeviceEntity> list = new ArrayList<DeviceEntity>();

        SharedPreferences sharePreferences = context.getSharedPreferences(
                SHARE_PREFERENCE_BTSMART, Context.MODE_PRIVATE);

        String mMacData = sharePreferences.getString(MAC_ADDRESS_JSON, "");

        if (!StringUtil.isEmpty(mMacData)) {
            try {

                // Text that is not a JSON array throws here and leaves the list empty.
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed to parseData.
                JSONArray jsonArrayList = new JSONArray(mMacData);
                for (int i = 0; i < jsonArrayList.length(); i++) {
                    JSONObject json = jsonArrayList.optJSONObject(i);
                    DeviceEntity fileShare = DeviceEntity.parseData(json);
                    // Entries are added in stored order, so the list comes back in the order it
                    // was saved.
                    list.add(fileShare);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        return list;
    }


    /**
     * 外接led灯是否上电自动打开
     * 默认打开
     *
     * @param context 上下文
     * @return 外接led灯是否上电自动打开
     */
    public static boolean getLedAutoOnConnnected(Context context) {

        SharedPreferences sharePreferences = context.getSharedPreferences(
                SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);

        // Defaults to true when it has never been set.
        boolean isLedAutoOnConnected = sharePreferences.getBoolean(PREFERENCE_LED_AUTO_ON_CONNECTED, true);

        return isLedAutoOnConnected;
    }


    /**
     * 设置外接led灯是否上电自动打开
     *
     * @param context                    上下文
     * @param isLedAutoOnConnectedBoolean 是否上电自动打开
     */
    public static void setLedAutoOnConnnected(Context context,
                                              boolean isLedAutoOnConnectedBoolean) {
        SharedPreferences sharePreferences = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);

        Editor editor = sharePreferences.edit();

        editor.putBoolean(PREFERENCE_LED_AUTO_ON_CONNECTED, isLedAutoOnConnectedBoolean);

        editor.commit();
    }


    /**
     * 外接led灯是否断开时自动关闭led灯
     * 默认打开
     *
     * @param context 上下文
     * @return 外接led灯是否断开时自动断电
     */
    public static boolean getLedAutoOffDisConnnected(Context context) {

        SharedPreferences sharePreferences = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);

        // Also defaults to true.
        boolean isLedAutoOffDisConnected = sharePreferences.getBoolean(PREFERENCE_LED_AUTO_OFF_DISCONNECTED, true);

        return isLedAutoOffDisConnected;
    }


    /**
     * 设置外接led灯是否断开时自动断电
     *
     * @param context                    上下文
     * @param isLedAutoOffDisConnectedBoolean 是否断开时自动关电
     */
    public static void setLedAutoOffDisConnnected(Context context, boolean isLedAutoOffDisConnectedBoolean) {
        SharedPreferences sharePreferences = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);

        Editor editor = sharePreferences.edit();

        editor.putBoolean(PREFERENCE_LED_AUTO_OFF_DISCONNECTED, isLedAutoOffDisConnectedBoolean);

        editor.commit();
    }


    /**
     * 获得来電是否變色
     *
     * @param context 上下文环境
     * @return true：来電是否變色，false：电不是否變色
     */
    public static boolean getCall(Context context) {
        // Defaults to false until setCall stores a value.
        return context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2,
                Context.MODE_PRIVATE).getBoolean(CALL, false);
    }


    /**
     * 设置来電是否變色
     *
     * @param context 上下文环境
     * @param call    true：来電是否變色，false：电不是否變色
     */
    public static void setCall(Context context, boolean call) {
        SharedPreferences sharePreferences = context.getSharedPreferences(
                SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        Editor editor = sharePreferences.edit();
        editor.putBoolean(CALL, call);

        editor.commit();
    }

    /**
     * Returns the stored brightness string, or "" when none has been saved; no format is checked
     * here.
     */
    public static String getRGBBright() {
        return CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .getString(PROFILE_RGB_BRIGHT, "");
    }

    public static void setRGBBright(String brightness) {
        Editor editor = CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .edit();
        editor.putString(PROFILE_RGB_BRIGHT, brightness);
        editor.commit();
    }

    /**
     * The key is "LIGHT" followed by mac, so a mac string X reads key LIGHTX; the default is true.
     */
    public static Boolean getLightSwitch(String mac) {
        boolean light = CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .getBoolean("LIGHT" + mac, true);
        return light;
    }

    public static void setLightSwitch(String mac, boolean open) {
        Editor editor = CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean("LIGHT" + mac, open);
        editor.commit();
    }

    /**
     * Same key pattern with the CLOCKOPEN prefix; the default is true.
     */
    public static Boolean getClockOpen(String mac) {
        boolean light = CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .getBoolean("CLOCKOPEN" + mac, true);
        return light;
    }

    public static void setClockOpen(String mac, boolean open) {
        Editor editor = CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean("CLOCKOPEN" + mac, open);
        editor.commit();
    }

    /**
     * Same key pattern with the CLOCKCLOSE prefix; the default is true.
     */
    public static Boolean getClockClose(String mac) {
        boolean light = CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .getBoolean("CLOCKCLOSE" + mac, true);
        return light;
    }

    /**
     * Despite the parameter name open, this stores the CLOCKCLOSE flag that getClockClose reads.
     */
    public static void setClockClose(String mac, boolean open) {
        Editor editor = CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean("CLOCKCLOSE" + mac, open);
        editor.commit();
    }

    public static String getShakeType() {
        String shakeType = CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .getString(SHARE_SHAKE_TYPE, Constants.SHAKE_NONE);
        return shakeType;
    }

    public  static void setShakeType(String type) {
        Editor editor = CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .edit();
        editor.putString(SHARE_SHAKE_TYPE, type);
        editor.commit();
    }

    /**
     * Stores under the ISCHECK key, which is the value isChecked returns.
     */
    public  static void setRGBSpeed(boolean Check) {
        Editor editor = CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(ISCHECK, Check);
        editor.commit();
    }

    public static boolean isChecked() {
        boolean isCheck = CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .getBoolean(ISCHECK, true);
        return isCheck;

    }

    /**
     * Returns 0 until a value has been stored under PROGRESS.
     */
    public static int getProgress() {
        int progress = CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE)
                .getInt(PROGRESS, 0);
        return progress;

    }

    /**
     * Each call opens a new editor, so a put must be committed on the same editor it came from, as
     * setPermissionConfirm does by chaining.
     */
    private static Editor getEditor() {
        return getSharedPreferences().edit();
    }

    private static SharedPreferences getSharedPreferences() {
        return CorApp.getInstance()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
    }

    /**
     * 权限同意,不再弹出提示
     */
    private static final String SHARE_PERMISSION_CONFIRM = "share.permission.confirm";

    /**
     * Stores only true; no method in this class sets the flag back to false.
     */
    public static void setPermissionConfirm() {
        getEditor().putBoolean(SHARE_PERMISSION_CONFIRM, true).commit();
    }


    /**
     * False until setPermissionConfirm has run.
     */
    public static boolean getPermissionConfirm() {
        return getSharedPreferences().getBoolean(SHARE_PERMISSION_CONFIRM, false);
    }

}
