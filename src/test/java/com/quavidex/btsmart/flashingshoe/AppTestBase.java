/*
 * Base class for the app's Robolectric tests. Before each test it uses reflection to clear static
 * singletons and FileProvider's path cache, so nothing carries over from an earlier test. It then
 * creates a new AppHost, switches Bluetooth on and enables the GPS provider. Subclasses build on
 * this with helpers that grant permissions and seed a user who already agreed and paired shoes.
 * Other helpers launch to the home screen, read a title bar's text and press a bottom tab.
 */
package com.quavidex.btsmart.flashingshoe;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.content.FileProvider;

import com.flyco.tablayout.CommonTabLayout;
import com.quavidex.btsmart.flashingshoe.activities.MainHomeActivity;
import com.quavidex.btsmart.flashingshoe.db.DatabaseHelper;
import com.quavidex.btsmart.flashingshoe.entity.DeviceEntity;
import com.quavidex.btsmart.flashingshoe.fragment.BaseHomeFragment;
import com.quavidex.btsmart.flashingshoe.music.MediaManager;
import com.quavidex.btsmart.flashingshoe.utils.MusicUtils;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.flashingshoe.widget.TitleBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import robohost.AppHost;
import robohost.StandInShoe;

/** Each test starts from a fresh install: the app's singletons of an earlier test are dropped. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected AppHost host;

    @Before
    public void freshInstall() throws Exception {
        Field db = DatabaseHelper.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        // The old helper is closed before its instance is dropped, so its connection is not left
        // open when the next test opens a new one.
        if (db.get(null) != null) ((DatabaseHelper) db.get(null)).close();
        reset(DatabaseHelper.class, "mInstance", null);
        reset(MusicUtils.class, "mIntance", null);
        reset(MediaManager.class, "mInstance", null);
        // Each static is put back to the value a new test must start with; UPDATE_IS_UPDATE starts
        // as true rather than null.
        reset(CorApp.class, "UPDATE_IS_UPDATE", true);
        reset(BaseHomeFragment.class, "mConnectStatus", null);
        // FileProvider's static sCache map outlives a test, so it is emptied to keep entries built
        // for an earlier application from being reused.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        host = new AppHost();
        // Every test starts with Bluetooth and GPS on; a test that needs Bluetooth off turns it
        // off after this runs.
        BluetoothAdapter.getDefaultAdapter().enable();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Reflection reaches private fields too. Passing null as the target works only because each
     * field named here is static.
     */
    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected void grantAll() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /** The home screen of a user who paired these shoes before, with the shoes connected. */
    protected MainHomeActivity homeWith(StandInShoe... shoes) {
        // Permissions and the stored pairing are set before launch, so start-up already sees them.
        grantAll();
        pairedBefore(shoes);
        return host.launch().settle(3000).front(MainHomeActivity.class);
    }

    /** The text in a screen's title bar. */
    protected static String title(TitleBar bar) {
        // Index 1 is the title TextView, because TitleBar adds its children in the order home,
        // title, actions, divider.
        return ((TextView) bar.getChildAt(1)).getText().toString();
    }

    /** Taps a bottom tab (0 music, 1 light, 2 mode, 3 settings). */
    protected void tab(MainHomeActivity home, int index) {
        ((CommonTabLayout) home.findViewById(R.id.main_bottombar_container)).getChildAt(index).performClick();
        host.settle(0);
    }

    /** A user who agreed earlier and paired these shoes (left first). */
    protected void pairedBefore(StandInShoe... shoes) {
        // Marks the agreement as accepted, so tests that launch after this skip the agreement
        // screen.
        SharePreferecnceUtil.setPermissionConfirm();
        ArrayList<DeviceEntity> list = new ArrayList<>();
        // The position in the argument list becomes the stored side: the first shoe gets 0 and the
        // second gets 1, as BleTest checks after pairing.
        for (int i = 0; i < shoes.length; i++) {
            DeviceEntity e = new DeviceEntity(shoes[i].name, shoes[i].mac);
            e.setWhichShoe(i);
            list.add(e);
        }
        SharePreferecnceUtil.setMacAddressJsonData(app, list);
    }
}
