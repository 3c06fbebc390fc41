/*
 * Carries one shoe's address, name, connection status, side and whether it was connected before,
 * and moves it two ways: as a Parcelable between Android components and as a JSONObject for
 * storage. Parcel reading and writing must keep the same field order. The JSON form leaves out the
 * status, so an entity from parseData starts at status 0.
 */
package com.quavidex.btsmart.flashingshoe.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shoe as the connect screen and BleManager know it. Status: 0 unconnected, 1 connecting,
 * 2 connected, 3 connect failed, 4 stopped or disconnected. whichShoe: -1 none, 0 left, 1 right.
 */
public class DeviceEntity implements Parcelable {
    /**
     * JSON keys shared by getObjJSONData and parseData; renaming one stops stored data from being
     * read back.
     */
    private static final String KEY_MAC = "mac", KEY_NAME = "name", KEY_WHICH_SHOE = "whichShoe", KEY_HISTORY = "history";
    private String macAddress;
    private String deviceName;
    private int status;
    /**
     * -1 means no side chosen; parseData also falls back to -1 when the key is missing.
     */
    private int whichShoe = -1;
    private boolean connectHistory;

    public DeviceEntity() {
    }

    public DeviceEntity(String deviceName, String macAddress) {
        this.deviceName = deviceName;
        this.macAddress = macAddress;
    }

    /**
     * Reads in exactly the order writeToParcel writes: mac, name, status, side, then history as an
     * int.
     */
    protected DeviceEntity(Parcel in) {
        macAddress = in.readString();
        deviceName = in.readString();
        status = in.readInt();
        whichShoe = in.readInt();
        // The boolean travels as an int, 1 for true and 0 for false.
        connectHistory = in.readInt() != 0;
    }

    public static final Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel in) {
            return new DeviceEntity(in);
        }

        @Override
        public DeviceEntity[] newArray(int size) {
            return new DeviceEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeString(deviceName);
        dest.writeInt(status);
        dest.writeInt(whichShoe);
        dest.writeInt(connectHistory ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWhichShoe() {
        return whichShoe;
    }

    public void setWhichShoe(int whichShoe) {
        this.whichShoe = whichShoe;
    }

    public boolean isConnecting() {
        return status == 1;
    }

    public boolean isConnected() {
        return status == 2;
    }

    public boolean isDisconnecting() {
        return status == 3;
    }

    public boolean isConnectHistory() {
        return connectHistory;
    }

    /**
     * Once set, nothing in this class clears the flag.
     */
    public void setConnectHistoryEntity() {
        connectHistory = true;
    }

    /** The stored form: mac, name, side and the history flag; the status is not kept. */
    public JSONObject getObjJSONData() {
        JSONObject json = new JSONObject();
        // JSONException is caught here, so a failed put still returns the object filled up to that
        // key.
        try {
            json.put(KEY_MAC, macAddress);
            json.put(KEY_NAME, deviceName);
            json.put(KEY_WHICH_SHOE, whichShoe);
            json.put(KEY_HISTORY, connectHistory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null JSON gives an empty entity with whichShoe -1; a missing mac or name stays null and a
     * missing history is false.
     */
    public static DeviceEntity parseData(JSONObject json) {
        DeviceEntity entity = new DeviceEntity();
        if (json != null) {
            entity.macAddress = json.optString(KEY_MAC, null);
            entity.deviceName = json.optString(KEY_NAME, null);
            entity.whichShoe = json.optInt(KEY_WHICH_SHOE, -1);
            entity.connectHistory = json.optBoolean(KEY_HISTORY, false);
        }
        return entity;
    }
}
