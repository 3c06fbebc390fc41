/*
 * Robolectric tests of connecting the shoes, driving the real screens against StandInShoe objects
 * whose writes are read back as strings. They cover scanning, filtering and rescanning the device
 * list, and turning Bluetooth on from the dialog. They cover pairing two shoes and choosing a
 * side, reconnecting after start, after a shoe leaves and after Bluetooth returns, and
 * disconnecting from the connect screen. They also check the exact bytes that each light command
 * and the LED auto switches send.
 */
package com.quavidex.btsmart.flashingshoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import java.lang.reflect.Field;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.btsmart.flashingshoe.activities.Connect2DeviceActivity;
import com.quavidex.btsmart.flashingshoe.activities.ConnectDialogActivity;
import com.quavidex.btsmart.flashingshoe.activities.MainHomeActivity;
import com.quavidex.btsmart.flashingshoe.ble.BleManager;
import com.quavidex.btsmart.flashingshoe.entity.DeviceEntity;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import robohost.StandInShoe;

public class BleTest extends AppTestBase {
    private final StandInShoe left = StandInShoe.inRange("SHOE-A", "00:00:00:00:00:0A");
    private final StandInShoe right = StandInShoe.inRange("SHOE-B", "00:00:00:00:00:0B");

    /**
     * With every permission granted and consent stored, launch ends on the connect screen with no
     * stored shoes.
     */
    private Connect2DeviceActivity connectScreen() {
        grantAll();
        SharePreferecnceUtil.setPermissionConfirm();
        host.launch().settle(2100);
        return host.front(Connect2DeviceActivity.class);
    }

    /**
     * Each row's view is built fresh from the adapter, so the result reflects the adapter's
     * current contents, filter included.
     */
    private static List<String> rows(Connect2DeviceActivity screen) {
        ListView list = screen.findViewById(R.id.lv_device);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_device_name);
            rows.add(name.getText().toString());
        }
        return rows;
    }

    private void tapRow(Connect2DeviceActivity screen, String mac) {
        ListView list = screen.findViewById(R.id.lv_device);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (mac.equals(((DeviceEntity) list.getAdapter().getItem(i)).getMacAddress())) {
                // performItemClick goes through the list's item listener as a tap would; the
                // position also serves as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                host.settle(0);
                return;
            }
        }
        throw new AssertionError("no row for " + mac);
    }

    @Test
    public void scanListsTheShoesAndPullingRescans() throws Exception {
        Connect2DeviceActivity screen = connectScreen();
        // The order in which shoes are found is not fixed, so a B-then-A result is rewritten to
        // A-then-B before comparing.
        assertEquals("[SHOE-A, SHOE-B]", rows(screen).toString().replace("SHOE-B, SHOE-A", "SHOE-A, SHOE-B"));
        Filter filter = ((Filterable) ((ListView) screen.findViewById(R.id.lv_device)).getAdapter()).getFilter();
        // Android's Filter works off the main thread, hence settleUntil. The lower-case text still
        // keeps SHOE-B, so the filter match ignores case.
        filter.filter("shoe-b");
        host.settleUntil(() -> rows(screen).toString().equals("[SHOE-B]"));
        filter.filter("");
        host.settleUntil(() -> rows(screen).size() == 2);

        // A shoe that comes into range after the scan does not appear until the list is scanned
        // again.
        StandInShoe.inRange("SHOE-C", "00:00:00:00:00:0C");
        assertEquals(2, rows(screen).size());
        SwipeRefreshLayout pull = screen.findViewById(R.id.pull_refresh_scrollview);
        // SwipeRefreshLayout keeps its refresh listener in a private field, so the listener is
        // read by reflection and called the way a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh(); // the pull-down gesture
        host.settle(0);
        assertEquals(3, rows(screen).size());
    }

    @Test
    public void withBluetoothOffTheDialogTurnsItOn() {
        // Bluetooth is off before launch, so the connect screen finds it off and shows BleDialog.
        BluetoothAdapter.getDefaultAdapter().disable();
        Connect2DeviceActivity screen = connectScreen();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.open_bluetooth_device), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button sends code 0. After it, the test expects the adapter to be on and
        // both shoes to be listed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(200);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(2, rows(screen).size());
    }

    @Test
    public void connectingTwoShoesAsksTheSideOfTheFirstStoresThePairAndGoesHome() throws Exception {
        Connect2DeviceActivity screen = connectScreen();
        tapRow(screen, left.mac);
        tapRow(screen, right.mac);
        host.click(R.id.btn_sure);
        host.settleUntil(() -> host.front() instanceof ConnectDialogActivity).settle(100);
        // By the time ConnectDialogActivity is in front, the first shoe selected must already have
        // been written "fff4 12 01".
        assertTrue(left.writes().contains("fff4 12 01"));
        ((CheckBox) host.front().findViewById(R.id.lift_food)).setChecked(true);
        host.click(R.id.btn_sure);
        host.settleUntil(() -> host.front() instanceof MainHomeActivity);

        ArrayList<DeviceEntity> stored = SharePreferecnceUtil.getMacAddressJsonData(app);
        assertEquals(2, stored.size());
        assertEquals(left.mac, stored.get(0).getMacAddress());
        assertEquals(0, stored.get(0).getWhichShoe());
        assertEquals(right.mac, stored.get(1).getMacAddress());
        assertEquals(1, stored.get(1).getWhichShoe());
        MainHomeActivity home = host.front(MainHomeActivity.class);
        // Tab 3 is settings. Its status text ends with the number of connected shoes in brackets.
        tab(home, 3);
        assertEquals(home.getString(R.string.ble_status_connected) + "(2)", ((TextView) home.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void laterStartsReconnectTheStoredShoesAndSettingsShowsIt() {
        MainHomeActivity home = pairedHome();
        assertEquals(home.getString(R.string.ble_status_connected) + "(2)", ((TextView) home.findViewById(R.id.tv_status)).getText().toString());
        // The count falls to 1 at once, and it is back to 2 within 15000 ms of settled time with
        // no further call on the shoe.
        left.goAway();
        host.settle(100);
        assertEquals(home.getString(R.string.ble_status_connected) + "(1)", ((TextView) home.findViewById(R.id.tv_status)).getText().toString());
        host.settle(15000);
        assertEquals(home.getString(R.string.ble_status_connected) + "(2)", ((TextView) home.findViewById(R.id.tv_status)).getText().toString());
    }

    private MainHomeActivity pairedHome() {
        MainHomeActivity home = homeWith(left, right);
        tab(home, 3);
        return home;
    }

    @Test
    public void thePairedShoesDisconnectFromTheConnectScreen() throws Exception {
        pairedHome();
        // tv_concet on the settings tab opens the connect screen. With both paired shoes selected,
        // the button reads disconnect.
        Connect2DeviceActivity screen = host.click(R.id.tv_concet).front(Connect2DeviceActivity.class);
        tapRow(screen, left.mac);
        tapRow(screen, right.mac);
        assertEquals(screen.getString(R.string.disconnect), ((Button) screen.findViewById(R.id.btn_sure)).getText().toString());
        host.click(R.id.btn_sure).settleUntil(() -> BleManager.getInstance().getConnectedNum() == 0);
        // The extra 5000 ms checks that nothing reconnects afterwards. The count stays 0, the
        // stored pair is erased and the connect history is empty.
        host.settle(5000);
        assertEquals(0, BleManager.getInstance().getConnectedNum());
        assertEquals(0, SharePreferecnceUtil.getMacAddressJsonData(app).size());
        assertEquals(0, BleManager.getInstance().getConnectHistoryCount());
    }

    @Test
    public void ledAutoSwitchesSendBothFlags() {
        pairedHome();
        // Each switch click sends both values together: after cb_close the first byte is 00, and
        // after cb_open both bytes are 00.
        assertEquals("[fff3 01 01]", left.writes().toString());
        host.click(R.id.cb_close).settle(100);
        assertEquals("[fff3 01 01, fff3 00 01]", left.writes().toString());
        host.click(R.id.cb_open).settle(100);
        assertEquals("[fff3 01 01, fff3 00 01, fff3 00 00]", left.writes().toString());
        left.goAway();
        host.settle(15000);
        // After the shoe leaves and comes back, the fourth write repeats the current switch
        // values, so the setting is sent again on reconnect.
        assertEquals("fff3 00 00", left.writes().get(3));
    }

    @Test
    public void eachLightCommandIsItsBytes() {
        pairedHome();
        BleManager ble = BleManager.getInstance();
        left.clearWrites();
        right.clearWrites();
        // Each command is traced to its bytes. The last byte of a colour is the given int in hex,
        // or 100 (64) when none is given, so 50 gives 32. setMainFadeColor(19, 1) gives 13 01,
        // since 19 is 0x13. Both setFadeColor forms start with 03. setHorseColor(4) and
        // readColorState both write ffe1 04.
        ble.setColor("FF", "80", "0a");
        ble.setColor("FF", "80", "00", 50);
        ble.setColor("12ab34", 7);
        ble.setFadeColor(3, (byte) 7);
        ble.setFadeColor((byte) 9);
        ble.setHorseColor(4);
        ble.setMainFadeColor(19, (byte) 1);
        ble.readColorState();
        ble.setLightAutoOnConnected(true, false);
        host.settle(1000);
        assertEquals("[fff1 ff 80 0a 64, fff1 ff 80 00 32, fff1 12 ab 34 07, fff4 03 07, fff4 03 09, ffe1 04, fff4 13 01,"
                + " ffe1 04, fff3 01 00]", left.writes().toString());
        // Each command reaches both shoes with the same bytes in the same order.
        assertEquals(left.writes(), right.writes());
    }

    /** The phone's Bluetooth switch, as the system reports it. */
    private void bluetooth(boolean on) {
        // The adapter is switched and ACTION_STATE_CHANGED is sent with the matching state, so
        // code listening for the system broadcast sees the change.
        if (on) BluetoothAdapter.getDefaultAdapter().enable();
        else BluetoothAdapter.getDefaultAdapter().disable();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        host.settle(0);
    }

    @Test
    public void theStoredShoesReconnectWhenBluetoothComesBackOn() {
        pairedHome();
        // Bluetooth goes off before both shoes leave. Once it is back on, both stored shoes are
        // connected again within 1000 ms of settled time.
        bluetooth(false);
        left.goAway();
        right.goAway();
        host.settle(5000);
        assertEquals(0, BleManager.getInstance().getConnectedNum());
        bluetooth(true);
        host.settle(1000);
        assertEquals(2, BleManager.getInstance().getConnectedNum());
    }
}
