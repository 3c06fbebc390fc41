/*
 * Exercises the four home tabs against one in-range shoe named SHOE, asserting on the text form of
 * each write it receives. onTab opens home on a tab and settles; drag replays a seek-bar drag
 * through its listener; tapGrid clicks a grid item; phone broadcasts a call-state change. The
 * light tests cover on/off, preset swatches and the colour disk, including what SqlUtil stores.
 * The others cover brightness, mode effects and their repeats, call flashing, and the settings
 * rows.
 */
package com.quavidex.btsmart.flashingshoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;

import com.flyco.tablayout.CommonTabLayout;
import com.quavidex.btsmart.flashingshoe.activities.AboutActivity;
import com.quavidex.btsmart.flashingshoe.activities.Connect2DeviceActivity;
import com.quavidex.btsmart.flashingshoe.activities.ExitDialogActivity;
import com.quavidex.btsmart.flashingshoe.activities.LanguageActivity;
import com.quavidex.btsmart.flashingshoe.activities.MainHomeActivity;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.flashingshoe.utils.SqlUtil;
import com.quavidex.btsmart.flashingshoe.utils.TextUtil;
import com.quavidex.btsmart.flashingshoe.widget.ColorPickerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import robohost.StandInShoe;

public class TabsTest extends AppTestBase {
    private final StandInShoe shoe = StandInShoe.inRange("SHOE", "00:00:00:00:00:0A");

    private MainHomeActivity onTab(int index) {
        MainHomeActivity home = homeWith(shoe);
        tab(home, index);
        host.settle(200);
        return home;
    }

    /**
     * Calls onStartTrackingTouch, sets each progress in turn, then calls onStopTrackingTouch, as a
     * finger drag would; without the start call the drag writes would not be produced the same way
     * as in the app.
     */
    private void drag(SeekBar bar, int... progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        for (int p : progress) bar.setProgress(p);
        listener.onStopTrackingTouch(bar);
        host.settle(200);
    }

    private void tapGrid(MainHomeActivity home, int gridId, int position) {
        GridView grid = home.findViewById(gridId);
        // performItemClick needs an item view, so the adapter builds one for the position; the
        // position is also passed as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        host.settle(0);
    }

    @Test
    public void lightOffSendsBlackAndOnSendsTheStoredColourAgain() {
        MainHomeActivity home = onTab(1);
        // Opening the light tab already sends the stored colour, white with 64 last.
        assertEquals("fff1 ff ff ff 64", shoe.lastWrite());
        host.click(R.id.tv_red).settle(100);
        host.click(R.id.cb_light_on).settle(100);
        // Red was picked before turning off, so off sends black, a blue pick while off still sends
        // black, and turning on again restores red rather than blue.
        assertEquals("fff1 00 00 00 64", shoe.lastWrite());
        host.click(R.id.tv_blue).settle(100);
        assertEquals("fff1 00 00 00 64", shoe.lastWrite());
        host.click(R.id.cb_light_on).settle(100);
        assertEquals("fff1 ff 00 00 64", shoe.lastWrite());
        assertTrue(((CheckBox) home.findViewById(R.id.cb_light_on)).isChecked());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void presetsAndTheDiskSendAndKeepTheColourAndPoint() throws Exception {
        MainHomeActivity home = onTab(1);
        host.click(R.id.tv_orange).settle(100);
        assertEquals("fff1 ff 7a 00 64", shoe.lastWrite());
        // The orange preset stores its colour as uppercase hex and a disk point of 170,67 px
        // converted to dp by TextUtil.pxToDp.
        assertEquals("FF7A00", SqlUtil.queryDeviceRgb(shoe.mac));
        assertEquals(TextUtil.pxToDp(170) + "," + TextUtil.pxToDp(67), SqlUtil.queryXY(shoe.mac));
        int[] swatches = {R.id.tv_white, R.id.tv_yellow, R.id.tv_red, R.id.tv_blue, R.id.tv_green, R.id.tv_cyan, R.id.tv_purple, R.id.tv_orange};
        int[] colours = {0xFFFFFFFF, 0xFFFFFF00, 0xFFFF0000, 0xFF0000FF, 0xFF00FF00, 0xFF00FFFF, 0xFFFF00FF, 0xFFFF7A00};
        for (int i = 0; i < swatches.length; i++) {
            View swatch = home.findViewById(swatches[i]);
            // Each swatch is drawn into its own bitmap, and its centre pixel is compared with the
            // listed colour; this pixel check is what needs the NATIVE graphics mode.
            Bitmap shot = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
            swatch.draw(new Canvas(shot));
            assertEquals(colours[i], shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
            // Only the chosen swatch has the frame around its colour.
            assertEquals(i == 7 ? Color.WHITE : Color.TRANSPARENT, shot.getPixel(0, 0));
        }

        ColorPickerView disk = home.findViewById(R.id.colorPickerDisk);
        float c = disk.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // A tap 5 px right of and 5 px above the disk centre picks red. Unlike a preset, it stores
        // lowercase hex and the raw touch point in px.
        disk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c + 5, c - 5, 0));
        disk.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c + 5, c - 5, 0));
        host.settle(100);
        assertEquals("fff1 ff 00 00 64", shoe.lastWrite());
        assertEquals("ff0000", SqlUtil.queryDeviceRgb(shoe.mac));
        assertEquals((c + 5) + "," + (c - 5), SqlUtil.queryXY(shoe.mac));
        // Detached and attached again, the disk still draws and picks.
        ViewGroup parent = (ViewGroup) disk.getParent();
        int at = parent.indexOfChild(disk);
        parent.removeViewAt(at);
        parent.addView(disk, at);
        host.settle(100);
        // The disk is drawn once after being re-attached, and the pick that follows must still
        // send red.
        disk.draw(new Canvas(Bitmap.createBitmap(disk.getWidth(), disk.getHeight(), Bitmap.Config.ARGB_8888)));
        shoe.clearWrites();
        disk.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, c + 5, c - 5, 0));
        disk.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, c + 5, c - 5, 0));
        host.settle(100);
        assertEquals("fff1 ff 00 00 64", shoe.lastWrite());

        tab(home, 3);
        tab(home, 1);
        host.click(R.id.tv_white).settle(100);
        tab(home, 3);
        // The stored point is overwritten with 12.0,34.0, yet clicking white puts the disk's
        // select point at white's own preset x, 103 px in dp, not at the stored value.
        SqlUtil.updateXY(shoe.mac, "12.0,34.0");
        host.click(R.id.tv_white);
        Field point = ColorPickerView.class.getDeclaredField("mLeftSelectPoint");
        point.setAccessible(true);
        assertEquals(TextUtil.pxToDp(103), ((PointF) point.get(disk)).x, 0.01);
    }

    @Test
    public void brightnessSendsWhileDraggingAndOnRelease() {
        MainHomeActivity home = onTab(1);
        host.click(R.id.tv_green).settle(100);
        shoe.clearWrites();
        drag(home.findViewById(R.id.seekBar_light), 81, 61);
        // Two progress steps give exactly two writes, with the progress as the last byte in hex:
        // 81 is 51 and 61 is 3d.
        assertEquals("[fff1 00 ff 00 51, fff1 00 ff 00 3d]", shoe.writes().toString());
        shoe.clearWrites();
        ((SeekBar) home.findViewById(R.id.seekBar_light)).setProgress(30);
        host.settle(200);
        assertEquals(0, shoe.writes().size());
    }

    @Test
    public void modesSendTheirEffectWithTheSpeedAndRepeat() {
        MainHomeActivity home = onTab(2);
        shoe.clearWrites();
        tapGrid(home, R.id.gridView, 3);
        host.settle(100);
        // Grid item 3 sends fff4 03 0a once at first, and the same write comes again within 10 s.
        assertEquals("[fff4 03 0a]", shoe.writes().toString());
        host.settle(10000);
        assertEquals("[fff4 03 0a, fff4 03 0a]", shoe.writes().toString());
        drag(home.findViewById(R.id.seekBar_speed), 40);
        // Dragging the speed to 40 resends the mode with 08 in place of 0a.
        assertEquals("fff4 03 08", shoe.lastWrite());

        ((CommonTabLayout) home.findViewById(R.id.tab_mode)).getChildAt(1).performClick();
        // The second mode tab shows the strobe grid; its item 2 sends 0d 06, and a flash-speed
        // drag to 40 changes the last byte to 04.
        assertEquals(View.VISIBLE, home.findViewById(R.id.LinLayout_gridViewStrode).getVisibility());
        tapGrid(home, R.id.gridView_strobe, 2);
        host.settle(100);
        assertEquals("fff4 0d 06", shoe.lastWrite());
        drag(home.findViewById(R.id.seekBar_flashspeed), 40);
        assertEquals("fff4 0d 04", shoe.lastWrite());

        ((CommonTabLayout) home.findViewById(R.id.tab_mode)).getChildAt(2).performClick();
        shoe.clearWrites();
        tapGrid(home, R.id.gridView_cool, 5);
        host.settle(20000);
        // On the third tab, item 5 sends ffe1 05 once and nothing more within 20 s, unlike the
        // first grid.
        assertEquals("[ffe1 05]", shoe.writes().toString());

        tab(home, 3);
        host.settle(100);
        // Leaving for settings then sends white with 64.
        assertEquals("[ffe1 05, fff1 ff ff ff 64]", shoe.writes().toString());
    }

    /**
     * Sets the shadow call state first, so the broadcast that follows finds the new state;
     * settle(400) leaves time for the resulting write.
     */
    private void phone(int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        host.settle(400);
    }

    @Test
    public void callFlashingNeedsThePermissionThenFlashesAndRestores() {
        MainHomeActivity home = homeWith(shoe);
        tab(home, 3);
        // Denying the permission leaves the box unchecked and the stored flag false; granting it
        // sets both.
        host.click(R.id.cb_call).answerPermissions(false);
        assertFalse(((CheckBox) home.findViewById(R.id.cb_call)).isChecked());
        assertFalse(SharePreferecnceUtil.getCall(app));
        host.click(R.id.cb_call).answerPermissions(true);
        assertTrue(((CheckBox) home.findViewById(R.id.cb_call)).isChecked());
        assertTrue(SharePreferecnceUtil.getCall(app));

        tab(home, 2);
        tapGrid(home, R.id.gridView, 4);
        tab(home, 0);
        host.settle(100);
        phone(TelephonyManager.CALL_STATE_RINGING);
        // Mode item 4 was chosen before the call, yet ringing sends fff4 13 01 and idle sends
        // white with 64, not that mode.
        assertEquals("fff4 13 01", shoe.lastWrite());
        phone(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("fff1 ff ff ff 64", shoe.lastWrite());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndKeepTheShakeChoice() {
        MainHomeActivity home = onTab(3);
        // Each row is followed to its screen and back, by the back key or the home button; the
        // exit dialog is cancelled before random is picked.
        host.click(R.id.tv_status).front(Connect2DeviceActivity.class);
        host.back().front(MainHomeActivity.class);
        host.click(R.id.tv_language).front(LanguageActivity.class);
        host.click(R.id.home).front(MainHomeActivity.class);
        host.click(R.id.tv_version).front(AboutActivity.class);
        host.click(R.id.home).click(R.id.tv_about).front(AboutActivity.class);
        host.click(R.id.home).click(R.id.tv_exit).front(ExitDialogActivity.class);
        host.click(R.id.tv_cancel).click(R.id.rl_random);
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_random).getVisibility());
        assertEquals("com.quavidex.btsmartlight.shake.random", SharePreferecnceUtil.getShakeType());
    }
}
