/*
 * Checks which screen launch leads to after given settle times. On a first start the splash is
 * still in front at 1900 ms, and PermissionsActivity at 2100. With permissions granted and a
 * stored shoe the app reaches home. With only the confirm flag set and no shoes it reaches the
 * connect screen, the single activity alive.
 */
package com.quavidex.btsmart.flashingshoe;

import static org.junit.Assert.assertEquals;

import com.quavidex.btsmart.flashingshoe.activities.Connect2DeviceActivity;
import com.quavidex.btsmart.flashingshoe.activities.MainHomeActivity;
import com.quavidex.btsmart.flashingshoe.activities.PermissionsActivity;
import com.quavidex.btsmart.flashingshoe.activities.SplashActivity;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;

import org.junit.Test;

import robohost.StandInShoe;

public class StartupTest extends AppTestBase {

    @Test
    public void firstStartShowsTheAgreementAfterTheSplash() {
        host.launch().settle(1900);
        host.front(SplashActivity.class);
        host.settle(200);
        host.front(PermissionsActivity.class);
    }

    @Test
    public void agreedWithStoredShoesOpensHome() {
        grantAll();
        pairedBefore(StandInShoe.inRange("L", "00:00:00:00:00:01"));
        host.launch().settle(2100);
        host.front(MainHomeActivity.class);
    }

    @Test
    public void agreedWithoutShoesOpensTheConnectScreen() {
        grantAll();
        SharePreferecnceUtil.setPermissionConfirm();
        host.launch().settle(2100);
        host.front(Connect2DeviceActivity.class);
        assertEquals(1, host.alive().size());
    }
}
