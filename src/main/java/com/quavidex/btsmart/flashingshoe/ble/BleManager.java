/*
 * Singleton created by init, which registers a connection-status receiver and binds the BleApi
 * service. Work that needs the service goes through withApi, which runs it on the main thread at
 * once or queues it until onServiceConnected. mStatus keeps the status of each MAC; status 2 is
 * what the counters and readyShoes treat as connected, and 1 is counted along with it as
 * connecting. The history is capped at two entries and saved through SharePreferecnceUtil. The
 * last colour, fade or horse command is remembered in volatile fields so readColorState can send
 * it again.
 */
package com.quavidex.btsmart.flashingshoe.ble;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quavidex.btsmart.flashingshoe.entity.DeviceEntity;
import com.quavidex.btsmart.flashingshoe.entity.ObserverEntity;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.flashingshoe.utils.SqlUtil;
import com.quavidex.btsmart.flashingshoe.utils.TextUtil;
import com.quavidex.blelib.ble.bleapi.BlePublicApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the screens call to reach the shoes. It binds BleApi, keeps the found, stored (history) and
 * connected shoes, and tells its observers of each connection status and scan list, always posted
 * to the main thread. Light commands go to every connected shoe through ProtocolBtLight.
 */
public class BleManager extends Observable {

    /**
     * The ordinal of each value travels as ObserverEntity.type, and BaseHomeActivity.update turns
     * it back with valueOf.
     */
    public enum Message {
        CONNECT_STATUS, SCAN_RESULT;

        /**
         * A cached array, so that valueOf does not copy values() on every call.
         */
        private static final Message[] values = Message.values();

        /**
         * Returns null rather than throwing for an ordinal out of range.
         */
        public static Message valueOf(int ordinal) {
            if (ordinal < 0 || ordinal >= values.length) {
                return null;
            }
            return values[ordinal];
        }
    }

    /**
     * Records which remembered command readColorState sends again; LAST_NONE sends nothing.
     */
    private static final int LAST_NONE = 0, LAST_COLOR = 1, LAST_FADE = 2, LAST_HORSE = 3;
    /**
     * Adding a third distinct shoe drops the oldest entry, at index 0.
     */
    private static final int MAX_HISTORY = 2;
    /**
     * Null until init runs, so getInstance before init returns null.
     */
    private static BleManager mInstance;

    private final Context mContext;
    /**
     * Observer notifications and withApi tasks all run through this main-looper handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BleApi mBleApi;
    /**
     * Tasks waiting for the service; they are only touched inside main-thread posts and service
     * callbacks.
     */
    private final ArrayList<Runnable> mWhenBound = new ArrayList<>();
    private final Map<Class<? extends Protocol>, Protocol> mProtocols = new HashMap<>();
    private Protocol mCurProtocol;
    private final ArrayList<DeviceEntity> mHistory = new ArrayList<>();
    /**
     * Insertion order is kept, so found shoes appear in the scan list in discovery order; a name
     * may be null.
     */
    private final LinkedHashMap<String, String> mFound = new LinkedHashMap<>();
    /**
     * A MAC that is missing here reads as status 0 through status().
     */
    private final Map<String, Integer> mStatus = new ConcurrentHashMap<>();
    /**
     * MACs marked by cacheInvalidConnected; the next status 2 for one of them disconnects it
     * instead of notifying.
     */
    private final Set<String> mInvalidConnected = new HashSet<>();

    private volatile int mLastCommand = LAST_NONE;
    private volatile byte mR, mG, mB;
    private volatile int mBrightness, mHorseIndex;
    private volatile int mPosition;
    private volatile byte mSpeed;

    private BleManager(Context context) {
        // The application context is kept, so the singleton never holds an activity.
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        // init must run before any getInstance use; it both creates the instance and starts
        // binding.
        mInstance = new BleManager(context);
        mInstance.bind();
    }

    public static BleManager getInstance() {
        return mInstance;
    }

    private void bind() {
        mContext.registerReceiver(mStatusReceiver, new IntentFilter(BlePublicApi.ACTION_DEVICE_CONNECT_STATUS));
        mContext.bindService(new Intent(mContext, BleApi.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mBleApi = ((BleApi.LocalBinder) service).getService();
                // The shoes' protocol answers from the first connect, before any screen registers it.
                if (mCurProtocol == null) registerProtocol(ProtocolBtLight.class, null);
                // Protocols registered before the bind get the service now.
                for (Protocol p : mProtocols.values()) {
                    p.setBleApi(mBleApi);
                }
                mBleApi.setProtocol(mCurProtocol);
                // Queued tasks run in the order they were queued, after the protocol is set on the
                // service.
                for (Runnable r : mWhenBound) {
                    r.run();
                }
                // Cleared so a later rebind does not run them again.
                mWhenBound.clear();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After this, withApi queues tasks again until the service reconnects.
                mBleApi = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** Runs r on the main thread once BleApi is bound. */
    private void withApi(Runnable r) {
        // Always posted, even from the main thread, so r never runs inside the caller's stack.
        mMainHandler.post(() -> {
            if (mBleApi != null) {
                r.run();
            } else {
                mWhenBound.add(r);
            }
        });
    }

    private void post(Message type, Object obj) {
        ObserverEntity entity = new ObserverEntity(type.ordinal(), obj);
        mMainHandler.post(() -> {
            // java.util.Observable notifies only after setChanged, so both calls are needed each
            // time.
            setChanged();
            notifyObservers(entity);
        });
    }

    private final BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mac = intent.getStringExtra(BlePublicApi.EXTRA_DEVICE_CONNECT_STATUS_ADDRESS);
            // A missing extra defaults to 4.
            int extra = intent.getIntExtra(BlePublicApi.EXTRA_DEVICE_CONNECT_STATUS, 4);
            // Any value other than 1 or 2 becomes 4; for example 0 and 3 are both stored as 4.
            int status = extra == 1 || extra == 2 ? extra : 4;
            if (mac == null) return;
            mStatus.put(mac, status);
            // remove both checks and unmarks the MAC, so this happens once. Auto-reconnect is
            // dropped and the shoe disconnected, with no event for this 2; the later disconnect
            // broadcast still posts.
            if (status == 2 && mInvalidConnected.remove(mac)) {
                mBleApi.removeReConnect(mac);
                mBleApi.disconnect(mac);
                return;
            }
            post(Message.CONNECT_STATUS, entity(mac, status));
        }
    };

    private DeviceEntity entity(String mac, int status) {
        DeviceEntity stored = findHistory(mac);
        // A stored shoe keeps its saved name and side; otherwise the scan name is used, which may
        // be null.
        DeviceEntity e = new DeviceEntity(stored != null ? stored.getDeviceName() : mFound.get(mac), mac);
        if (stored != null) {
            e.setWhichShoe(stored.getWhichShoe());
            e.setConnectHistoryEntity();
        }
        e.setStatus(status);
        return e;
    }

    private DeviceEntity findHistory(String mac) {
        // findHistory is also called inside other blocks that hold this lock; Java monitors are
        // reentrant, so that does not block.
        synchronized (mHistory) {
            for (DeviceEntity e : mHistory) {
                if (mac.equals(e.getMacAddress())) return e;
            }
        }
        return null;
    }

    /**
     * One instance per class is created once and reused. Each call replaces its handler (null
     * clears it) and makes it current. newInstance needs a public no-argument constructor; a
     * failure is rethrown as IllegalArgumentException. If the service is not bound yet, the
     * protocol is handed over in onServiceConnected.
     */
    public void registerProtocol(Class<? extends Protocol> protocol, Handler handler) {
        Protocol p = mProtocols.get(protocol);
        if (p == null) {
            try {
                p = protocol.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            mProtocols.put(protocol, p);
        }
        p.setHandler(handler);
        mCurProtocol = p;
        if (mBleApi != null) {
            p.setBleApi(mBleApi);
            mBleApi.setProtocol(p);
        }
    }

    public void setHandler(Handler handler) {
        // Only the current protocol gets the handler; other registered ones keep theirs.
        if (mCurProtocol != null) mCurProtocol.setHandler(handler);
    }

    // ---- scan ----

    public void startScanDevice(boolean isRefresh) {
        withApi(() -> {
            // A refresh forgets earlier finds before the scan starts.
            if (isRefresh) mFound.clear();
            // A started scan posts the list at once, holding history and connected shoes, while a
            // refused one posts null.
            if (mBleApi.startScan(mScanListener)) {
                postScanList();
            } else {
                post(Message.SCAN_RESULT, null);
            }
        });
    }

    public void stopScanDevice(boolean clearCache) {
        withApi(() -> {
            mBleApi.stopScan();
            // Without clearCache, found shoes stay and reappear in the next list.
            if (clearCache) mFound.clear();
        });
    }

    private final BlePublicApi.ScanListener mScanListener = new BlePublicApi.ScanListener() {
        @Override
        public void onDeviceFound(String name, String mac) {
            // For example, a MAC seen as "Shoe" and seen again as "Shoe" or with no name is
            // skipped. A new name replaces the old one and posts a list again.
            if (mFound.containsKey(mac) && (name == null || name.equals(mFound.get(mac)))) return;
            mFound.put(mac, name);
            postScanList();
        }

        @Override
        public void onScanFailed() {
            // A null list tells observers that the scan failed.
            post(Message.SCAN_RESULT, null);
        }
    };

    /** History, then found, then connected or connecting shoes, once each by MAC. */
    private void postScanList() {
        // For example, history [A], found [A, B] and status C=1 give [A, B, C]. A connected shoe
        // that was not found is added only when its status is 1 or 2.
        LinkedHashMap<String, DeviceEntity> merged = new LinkedHashMap<>();
        for (DeviceEntity e : getConnectHistoryLists()) merged.put(e.getMacAddress(), e);
        for (String mac : mFound.keySet()) {
            if (!merged.containsKey(mac)) merged.put(mac, entity(mac, status(mac)));
        }
        for (String mac : mStatus.keySet()) {
            int s = status(mac);
            if (!merged.containsKey(mac) && (s == 1 || s == 2)) merged.put(mac, entity(mac, s));
        }
        post(Message.SCAN_RESULT, new ArrayList<>(merged.values()));
    }

    private int status(String mac) {
        Integer s = mStatus.get(mac);
        return s == null ? 0 : s;
    }

    // ---- connect ----

    public void disUnconnectedDevices() {
        withApi(() -> {
            for (String mac : mStatus.keySet()) {
                // Only shoes at status 1 that are not in the history are dropped.
                if (status(mac) == 1 && findHistory(mac) == null) mBleApi.disconnect(mac);
            }
        });
    }

    /** Connects once, without auto-reconnect; always ends in status 2 or 4 for mac. */
    public void connect2DeviceNotAutoConnect(String mac) {
        withApi(() -> {
            // Already connected: the status is posted again without reconnecting, so the caller
            // still gets its event.
            if (status(mac) == 2) {
                post(Message.CONNECT_STATUS, entity(mac, 2));
            } else {
                mBleApi.connect(mac, false);
            }
        });
    }

    public void updateConnectDeviceStatus(DeviceEntity entity) {
        // Changes the local record only; nothing is broadcast or posted to observers.
        if (entity != null && entity.getMacAddress() != null) mStatus.put(entity.getMacAddress(), entity.getStatus());
    }

    public void addMacAddrJsonData(DeviceEntity entity) {
        String mac = entity.getMacAddress();
        if (mac == null) return;
        ArrayList<DeviceEntity> history;
        synchronized (mHistory) {
            DeviceEntity old = findHistory(mac);
            if (old != null) mHistory.remove(old);
            // A MAC already stored is moved to the end. For example, [A, B] plus C gives [B, C],
            // and [A, B] plus A gives [B, A].
            mHistory.add(entity);
            while (mHistory.size() > MAX_HISTORY) mHistory.remove(0);
            // The copy is made under the lock, so persisting runs outside it.
            history = new ArrayList<>(mHistory);
        }
        SharePreferecnceUtil.setMacAddressJsonData(mContext, history);
        // Connects with auto-reconnect once the service is bound.
        withApi(() -> mBleApi.connect(mac, true));
    }

    public int getConnectHistoryCount() {
        synchronized (mHistory) {
            return mHistory.size();
        }
    }

    public ArrayList<DeviceEntity> getConnectHistoryLists() {
        ArrayList<DeviceEntity> list = new ArrayList<>();
        synchronized (mHistory) {
            // Fresh entities are built from the current name and status, not the stored objects.
            for (DeviceEntity e : mHistory) list.add(entity(e.getMacAddress(), status(e.getMacAddress())));
        }
        return list;
    }

    public void cacheInvalidConnected(String mac) {
        // A shoe that is already connected is not marked, so it stays connected.
        if (status(mac) != 2) {
            mInvalidConnected.add(mac);
        }
    }

    public void removeDirectLists2AutoConnect(ArrayList<DeviceEntity> list) {
        ArrayList<DeviceEntity> history;
        synchronized (mHistory) {
            for (DeviceEntity e : list) {
                // Entities with no MAC match nothing in the history.
                DeviceEntity old = e.getMacAddress() == null ? null : findHistory(e.getMacAddress());
                if (old != null) mHistory.remove(old);
            }
            history = new ArrayList<>(mHistory);
        }
        SharePreferecnceUtil.setMacAddressJsonData(mContext, history);
        // Copied so later changes to the caller's list do not reach the queued task.
        ArrayList<DeviceEntity> copy = new ArrayList<>(list);
        withApi(() -> {
            for (DeviceEntity e : copy) mBleApi.removeReConnect(e.getMacAddress());
        });
    }

    public void disconnectDirectLists(ArrayList<DeviceEntity> list) {
        ArrayList<DeviceEntity> copy = new ArrayList<>(list);
        withApi(() -> {
            for (DeviceEntity e : copy) {
                String mac = e.getMacAddress();
                // When the service reports state 0, status 4 is set and posted here instead of
                // asking for a disconnect.
                if (mBleApi.getConnectState(mac) == 0) {
                    mStatus.put(mac, 4);
                    post(Message.CONNECT_STATUS, entity(mac, 4));
                } else {
                    mBleApi.disconnect(mac);
                }
            }
        });
    }

    public int getConnectedAndConnectingCount() {
        int n = 0;
        // Counts statuses 1 and 2 together.
        for (Integer s : mStatus.values()) if (s == 1 || s == 2) n++;
        return n;
    }

    public int getConnectedNum() {
        int n = 0;
        for (Integer s : mStatus.values()) if (s == 2) n++;
        return n;
    }

    /** The stored shoes become the history, and each is connected with auto-reconnect. */
    public void setMacAddrSp2Cache(ArrayList<DeviceEntity> list) {
        synchronized (mHistory) {
            // Replaces the whole history with the given list; it is not trimmed to MAX_HISTORY or
            // saved here.
            mHistory.clear();
            mHistory.addAll(list);
        }
        ArrayList<DeviceEntity> copy = new ArrayList<>(list);
        withApi(() -> {
            for (DeviceEntity e : copy) {
                if (e.getMacAddress() != null) mBleApi.connect(e.getMacAddress(), true);
            }
        });
    }

    public String getMac() {
        for (Map.Entry<String, Integer> e : mStatus.entrySet()) {
            // The first status-2 MAC in ConcurrentHashMap's unordered iteration; with none, the
            // oldest stored shoe is used.
            if (e.getValue() == 2) return e.getKey();
        }
        synchronized (mHistory) {
            return mHistory.isEmpty() ? null : mHistory.get(0).getMacAddress();
        }
    }

    /** A connected shoe's state, else a stored shoe's; null while no shoe is known. */
    public DeviceEntity getConnectStatus() {
        String mac = getMac();
        return mac == null ? null : entity(mac, status(mac));
    }

    // ---- light commands ----

    private ProtocolBtLight light() {
        ProtocolBtLight p = (ProtocolBtLight) mProtocols.get(ProtocolBtLight.class);
        // If the protocol is missing, registering it also makes it the current protocol and clears
        // its handler.
        if (p == null) {
            registerProtocol(ProtocolBtLight.class, null);
            p = (ProtocolBtLight) mProtocols.get(ProtocolBtLight.class);
        }
        return p;
    }

    /** The connected shoes that can take a command now. */
    private ArrayList<String> readyShoes() {
        ArrayList<String> macs = new ArrayList<>();
        // A local copy, so a disconnect that nulls mBleApi cannot break the loop halfway.
        BleApi api = mBleApi;
        // Unbound means no shoe is ready. Commands then send nothing, though the setters still
        // remember them.
        if (api == null) return macs;
        for (Map.Entry<String, Integer> e : mStatus.entrySet()) {
            if (e.getValue() == 2 && api.isCommunicte(e.getKey())) macs.add(e.getKey());
        }
        return macs;
    }

    public void setLightAutoOnConnected(boolean autoOffWhenDisconnected, boolean autoOnWhenConnected) {
        ProtocolBtLight p = light();
        for (String mac : readyShoes()) p.sendAutoFlags(mac, autoOffWhenDisconnected, autoOnWhenConnected);
    }

    public void setColor(String r, String g, String b) {
        // Full brightness, 100, is used.
        setColor(r, g, b, 100);
    }

    public void setColor(String r, String g, String b, int brightness) {
        mR = TextUtil.stringToByte(r);
        mG = TextUtil.stringToByte(g);
        mB = TextUtil.stringToByte(b);
        mBrightness = brightness;
        // Remembered even when no shoe is ready, so readColorState can send it later.
        mLastCommand = LAST_COLOR;
        sendColor();
    }

    /** Sends the colour, then keeps it and the disk point for each shoe it went to. */
    public void setColor(String r, String g, String b, int brightness, float x, float y, String hex) {
        setColor(r, g, b, brightness);
        for (String mac : readyShoes()) {
            // Only shoes that received the colour get their record updated.
            SqlUtil.updateRGB(mac, hex);
            // The point is stored as text; for example x 0.5, y 0.25 become "0.5,0.25".
            SqlUtil.updateXY(mac, x + "," + y);
        }
    }

    public void setColor(String color, int brightness) {
        // Takes the first six characters in pairs; for example "FF8000" gives "FF", "80", "00".
        // Fewer than six characters throws StringIndexOutOfBoundsException.
        setColor(color.substring(0, 2), color.substring(2, 4), color.substring(4, 6), brightness);
    }

    private void sendColor() {
        ProtocolBtLight p = light();
        for (String mac : readyShoes()) p.sendColor(mac, mR, mG, mB, mBrightness);
    }

    public String readColor() {
        String mac = getMac();
        // The stored colour of the shoe getMac picks, or null when no shoe is known.
        return mac == null ? null : SqlUtil.queryDeviceRgb(mac);
    }

    public void setFadeColor(int mode, byte speed) {
        // The mode is kept as mPosition, which getPosition returns and the speed-only overload
        // reuses.
        mPosition = mode;
        mSpeed = speed;
        mLastCommand = LAST_FADE;
        sendFade(mode, speed);
    }

    public void setFadeColor(byte speed) {
        // Keeps the last mode and changes only the speed.
        setFadeColor(mPosition, speed);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setHorseColor(int index) {
        // The index is remembered before sending, so readColorState can repeat it.
        mHorseIndex = index;
        mLastCommand = LAST_HORSE;
        ProtocolBtLight p = light();
        for (String mac : readyShoes()) p.sendHorse(mac, index);
    }

    /** The call alert: sent without replacing the remembered colour or effect. */
    public void setMainFadeColor(int mode, byte speed) {
        sendFade(mode, speed);
    }

    private void sendFade(int mode, byte speed) {
        ProtocolBtLight p = light();
        for (String mac : readyShoes()) p.sendFade(mac, mode, speed);
    }

    /** Sends the remembered colour or effect again. */
    public void readColorState() {
        if (mLastCommand == LAST_COLOR) {
            sendColor();
        } else if (mLastCommand == LAST_FADE) {
            sendFade(mPosition, mSpeed);
        } else if (mLastCommand == LAST_HORSE) {
            // Goes through setHorseColor, which stores the same index again and sends it.
            setHorseColor(mHorseIndex);
        }
    }
}
