/*
 * Stand-in for the shoe, a BLE device, built on Robolectric's Bluetooth shadows: it answers a scan
 * with its name and address, accepts a GATT connection with the light services, and keeps every
 * value written to it so a run can show what the app sent.
 */
package robohost;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Registers the device with Robolectric's adapter and scanner. On a GATT connection it adds two
 * services of writable characteristics, wraps the app's callback to log each write, and posts the
 * connection notice to the main looper.
 */
public class StandInShoe {
    private static final String[][] SERVICES = {
            {"0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1", "0000fff2", "0000fff3", "0000fff4"},
            {"0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1"}};
    public final String name;
    public final String mac;
    private final List<String> mWrites = Collections.synchronizedList(new ArrayList<>());
    private BluetoothGatt mGatt;

    /** Puts a shoe in range: the next scan finds it. */
    public static StandInShoe inRange(String name, String mac) {
        return new StandInShoe(name, mac);
    }

    private StandInShoe(String name, String mac) {
        this.name = name;
        this.mac = mac;
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
    }

    private void accept(BluetoothGatt gatt) {
        mGatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        for (String[] s : SERVICES) {
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(s[0]), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (int i = 1; i < s.length; i++) {
                // Each characteristic UUID is its id plus the service UUID's tail, so 0000fff1
                // gives 0000fff1-0000-1000-8000-00805f9b34fb, and substring(4, 8) later logs it as
                // fff1.
                service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(s[i] + s[0].substring(8)),
                        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            }
            shadow.addDiscoverableService(service);
        }
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                mWrites.add(c.getUuid().toString().substring(4, 8) + " " + hex(c.getValue()));
                app.onCharacteristicWrite(g, c, status);
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(mac));
    }

    /** Drops the connection, as when the shoe goes out of range. */
    public void goAway() {
        if (mGatt != null) shadowOf(mGatt).notifyDisconnection(mac);
    }

    /** Each write so far, as "fff1 ff 00 00 64": characteristic, then the bytes. */
    public List<String> writes() {
        synchronized (mWrites) {
            return new ArrayList<>(mWrites);
        }
    }

    public String lastWrite() {
        List<String> w = writes();
        return w.isEmpty() ? null : w.get(w.size() - 1);
    }

    public void clearWrites() {
        mWrites.clear();
    }

    private static String hex(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02x", b));
        return sb.toString();
    }
}
