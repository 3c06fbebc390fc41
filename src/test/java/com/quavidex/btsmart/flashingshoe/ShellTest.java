/*
 * Drives the main screen's shell through host: tab switching with its titles, fragments and
 * title-bar actions, the double-back exit, the exit dialog, the language restart, and shake
 * handling. Most tests start from home() with one in-range shoe named L. They then assert on the
 * front activity, toasts, stored settings or the writes the shoe received. The language test
 * installs a SecurityManager so the process exit can be caught. The shake test runs under
 * PhoneWithAccelerometer so that an accelerometer exists to send events from.
 */
package com.quavidex.btsmart.flashingshoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.quavidex.btsmart.flashingshoe.activities.AudioRecordActivity;
import com.quavidex.btsmart.flashingshoe.activities.ExitDialogActivity;
import com.quavidex.btsmart.flashingshoe.activities.MainHomeActivity;
import com.quavidex.btsmart.flashingshoe.fragment.LightFragment;
import com.quavidex.btsmart.flashingshoe.fragment.ModeFragment;
import com.quavidex.btsmart.flashingshoe.fragment.MusicFragment;
import com.quavidex.btsmart.flashingshoe.fragment.SettingFragment;
import com.quavidex.btsmart.flashingshoe.widget.TitleBar;

import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
import android.hardware.SensorEvent;
import android.media.MediaPlayer;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;
import java.lang.reflect.Field;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import static org.junit.Assert.fail;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.quavidex.btsmart.flashingshoe.activities.LanguageActivity;
import com.quavidex.btsmart.flashingshoe.utils.LocalManageUtil;
import com.quavidex.btsmart.flashingshoe.utils.SPUtil;
import org.robolectric.shadows.ShadowToast;

import robohost.StandInShoe;

public class ShellTest extends AppTestBase {

    private MainHomeActivity home() {
        return homeWith(StandInShoe.inRange("L", "00:00:00:00:00:01"));
    }

    /**
     * Counts the views in the title bar's third child, the group holding the action buttons; the
     * tab loop shows that only the music tab puts one there.
     */
    private static int actions(TitleBar bar) {
        return ((ViewGroup) bar.getChildAt(2)).getChildCount();
    }

    @Test
    public void tabsSwitchFragmentsTitlesAndTheMicrophoneAction() {
        MainHomeActivity home = home();
        TitleBar bar = home.getTopTitleBar();
        Class<?>[] fragments = {MusicFragment.class, LightFragment.class, ModeFragment.class, SettingFragment.class};
        int[] titles = {R.string.txt_main_tab_music, R.string.txt_main_tab_light, R.string.txt_main_tab_mode, R.string.txt_main_tab_setting};
        // Visits the tabs in the order 1, 2, 3, 0, so the start tab 0 is also entered from another
        // tab before its title, fragment and action count are checked.
        for (int i : new int[]{1, 2, 3, 0}) {
            tab(home, i);
            assertEquals(app.getString(titles[i]), title(bar));
            // Fragments are looked up with their class's full name as the tag; a missing one would
            // fail here with a null pointer rather than an assertion.
            assertTrue(fragments[i].getSimpleName(), home.getSupportFragmentManager().findFragmentByTag(fragments[i].getName()).isVisible());
            assertEquals(i == 0 ? 1 : 0, actions(bar));
        }
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
        // The loop ends on the music tab, so its single action is the one clicked, and it must
        // bring AudioRecordActivity to the front.
        host.settle(0).front(AudioRecordActivity.class);
    }

    @Test
    public void twoBacksWithinTwoSecondsExit() throws InterruptedException {
        MainHomeActivity home = home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the window is timed by the wall clock
        // This second back comes 2.1 s after the first, outside the two-second window, so home
        // stays in front; the third comes at once and leaves no activity in front.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        host.settle(0);
        assertEquals(home, host.front());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        host.settle(0);
        assertNull(host.front());
    }

    @Test
    public void exitDialogClosesEveryScreen() {
        MainHomeActivity home = home();
        tab(home, 3);
        host.click(R.id.tv_concet).back();
        host.front(MainHomeActivity.class);
        host.click(R.id.tv_exit).front(ExitDialogActivity.class);
        host.click(R.id.tv_cancel).front(MainHomeActivity.class);
        // The first tv_exit is the settings row that opens the dialog; the second is the dialog's
        // confirm button, which carries the same id.
        host.click(R.id.tv_exit).click(R.id.tv_exit);
        // Every activity host still holds must be finishing or destroyed, not only the one in
        // front.
        for (Activity a : host.alive()) assertTrue(a.getClass().getSimpleName(), a.isFinishing() || a.isDestroyed());
        assertNull(host.front());
    }

    @Test
    public void choosingALanguageRestartsTheAppInIt() {
        // Language choice 1 is stored before start, so the music title reads 音乐; picking English
        // later must store 3 and show Music.
        LocalManageUtil.saveSelectLanguage(app, 1);
        MainHomeActivity home = home();
        assertEquals("音乐", title(home.getTopTitleBar()));
        tab(home, 3);
        host.click(R.id.tv_yuyan).front(LanguageActivity.class);
        host.click(R.id.tv_english);
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the restart's process exit can be observed
        // without ending the test JVM; checkPermission is left empty so that no other permission
        // check is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            host.click(R.id.home);
            fail("the app should end its process");
        } catch (SecurityException expected) {
        } finally {
            // The earlier manager is restored in finally, so later code can exit normally even if
            // the assertion above fails.
            System.setSecurityManager(before);
        }
        assertEquals(3, SPUtil.getInstance(app).getSelectLanguage());
        // After the restart a new MainHomeActivity is in front, a different instance from the old
        // one and titled in English.
        MainHomeActivity restarted = host.settle(0).front(MainHomeActivity.class);
        assertTrue(restarted != home);
        assertEquals("Music", title(restarted.getTopTitleBar()));
    }

    /**
     * Sends two accelerometer readings 100 ms apart, with x jumping from 0 to 20 and z at 9.8.
     * Callers space their start times 4 s apart, so each shake is far from the one before.
     */
    private void shake(long atNs) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 2; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{i == 0 ? 0 : 20, 0, 9.8f})
                    .setTimestamp(atNs + i * 100_000_000L).build();
            shadowOf(sensors).sendSensorEventToListeners(event);
        }
        host.settle(0);
    }

    /**
     * Reads CorApp's private player field by reflection, the MediaPlayer whose state shows whether
     * the shake sound played.
     */
    private MediaPlayer shakeSound() throws Exception {
        Field player = CorApp.class.getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(app);
    }

    @Test
    @Config(application = PhoneWithAccelerometer.class)
    public void shakeSendsAColourAndPlaysTheSoundUnlessNone() throws Exception {
        // Every media source is reported as 300 ms long with no preparation delay, so the shadow
        // player can reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        StandInShoe shoe = StandInShoe.inRange("L", "00:00:00:00:00:01");
        MainHomeActivity home = homeWith(shoe);
        tab(home, 3);
        host.click(R.id.rl_random);
        shoe.clearWrites();
        shake(1_000_000_000L);
        // Random mode may send any colour, so only the shape is checked: fff1, three colour bytes,
        // then 64.
        assertTrue(shoe.lastWrite(), shoe.lastWrite().matches("fff1 .. .. .. 64"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(shakeSound()).getState());

        host.settle(1600).click(R.id.rl_colorful);
        shoe.clearWrites();
        shake(5_000_000_000L);
        // Colourful mode may only pick one of the seven colours listed here.
        assertTrue(shoe.lastWrite(), shoe.lastWrite().matches("fff1 (ff ff 00|ff 00 00|00 00 ff|00 ff 00|00 ff ff|ff 00 ff|ff 7a 00) 64"));

        host.settle(1600).click(R.id.rl_no);
        shoe.clearWrites();
        shakeSound().release();
        shake(9_000_000_000L);
        // With rl_no chosen a shake sends nothing, and the none shake type is what gets stored.
        assertEquals(0, shoe.writes().size());
        assertEquals(SharePreferecnceUtil.getShakeType(), "com.quavidex.btsmartlight.shake.none");

        // With every screen closed, the process goes on and a shake does nothing.
        host.click(R.id.rl_random);
        // Random is chosen again before home finishes, so the silence that follows comes from
        // having no screens left, not from the mode.
        home.finish();
        host.settle(0);
        shoe.clearWrites();
        shake(13_000_000_000L);
        assertEquals(0, shoe.writes().size());
    }
}
