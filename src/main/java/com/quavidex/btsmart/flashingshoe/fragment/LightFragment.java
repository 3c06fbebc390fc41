/*
 * Light tab that lets the user switch the shoe light on and off, pick a preset or a point on a
 * color disk, and set brightness, sending each change through BleManager.setColor. The r, g and b
 * fields hold the current color as two-digit hex strings. They are refreshed from readColor or
 * from a chosen hex, and every send pairs them with the seek bar progress as brightness. isOn
 * mirrors the switch and, together with the global CorApp.isAllOn, gates presets, the disk and the
 * seek bar. selectNum indexes mRelativeLayout to track the highlighted preset so that brightness
 * changes can fade it.
 */
package com.quavidex.btsmart.flashingshoe.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.btsmart.flashingshoe.CorApp;
import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.utils.SqlUtil;
import com.quavidex.btsmart.flashingshoe.utils.TextUtil;
import com.quavidex.btsmart.flashingshoe.widget.ColorPickerView;

public class LightFragment extends BaseHomeFragment implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "LightFragment";
    @BindView(R.id.cb_light_on)
    CheckBox tvLightOn;
    @BindView(R.id.tv_white)
    RelativeLayout mWhite;
    @BindView(R.id.tv_yellow)
    RelativeLayout mYellow;
    @BindView(R.id.tv_red)
    RelativeLayout mRed;
    @BindView(R.id.tv_blue)
    RelativeLayout mBlue;
    @BindView(R.id.tv_green)
    RelativeLayout mGreen;
    @BindView(R.id.tv_cyan)
    RelativeLayout mCyan;
    @BindView(R.id.tv_purple)
    RelativeLayout mPurple;
    @BindView(R.id.tv_orange)
    RelativeLayout mOrange;
    @BindView(R.id.colorPickerDisk)
    ColorPickerView colorDisk;
    @BindView(R.id.seekBar_light)
    SeekBar mSeekBarLight;
    /**
     * Empty until initAllMembersData fills it after binding; its order (white, yellow, red, blue,
     * green, cyan, purple, orange) must match the indexes passed to setBg.
     */
    RelativeLayout[] mRelativeLayout = {};
    private RelativeLayout mSelsectColor;
    private boolean isOn = true;
    /**
     * Counts disk drag callbacks skipped since the last send.
     */
    private int count = 0;
    private int progressNum;
    /**
     * True only while the user drags the seek bar, so setProgress calls from code send nothing.
     */
    private boolean isTouch;
    private String r = "FF", g = "FF", b = "FF";
    private String w = "255";
    private String queryXY = "206.0";
    /**
     * -1 means no preset is highlighted; otherwise this is an index into mRelativeLayout.
     */
    private int selectNum = -1;

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mRelativeLayout = new RelativeLayout[]{mWhite, mYellow, mRed, mBlue, mGreen, mCyan, mPurple, mOrange};
        intiData();
        initDetail();
        // Set before the listener is attached, so starting at full brightness fires no callback.
        mSeekBarLight.setProgress(100);
        mSeekBarLight.setOnSeekBarChangeListener(mSeekBarBrightChangeListener);

    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_light;
    }

    private void intiData() {
        // Checked before the listener is set, so showing the starting state sends nothing.
        tvLightOn.setChecked(isOn);
        tvLightOn.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onShowFragment(boolean show) {
        super.onShowFragment(show);
        if (show) {
            // Waits 150 ms after the base class registers the protocol. When the light is on, it
            // resends the stored color (or white when none is stored) at the current brightness;
            // when off, it sends black so the shoe matches the switch.
            tvLightOn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isOn) {
                        String color = mBleManager.readColor();
                        if (color == null) {
                            color = "FFFFFF";
                            mBleManager.setColor(color, mSeekBarLight.getProgress());
                        } else {
                            mBleManager.setColor(color, mSeekBarLight.getProgress());
                        }
                    } else {
                        closeLight();
                    }
                }
            }, 150);
        }
    }

    @OnClick({R.id.tv_white, R.id.tv_yellow, R.id.tv_red, R.id.tv_blue, R.id.tv_green,
            R.id.tv_cyan, R.id.tv_purple, R.id.tv_orange})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Presets are ignored unless all shoes are on and the switch is on; in that case the
        // previous highlight stays.
        if (!CorApp.isAllOn) {
            return;
        }
        if (!isOn) {
            return;
        }
        // Clears every highlight before the new one is set.
        setCancleAllBg();
        switch (view.getId()) {
            case R.id.tv_white:
                // Each preset sends its hex with fixed disk coordinates converted by
                // TextUtil.pxToDp. It highlights its tile using that tile's index in
                // mRelativeLayout, then reloads the disk from the stored color.
                choseColor("FFFFFF", TextUtil.pxToDp(103), TextUtil.pxToDp(103));
                setBg(mWhite, 0);
                initDisk();
                break;
            case R.id.tv_yellow:
                choseColor("FFFF00", TextUtil.pxToDp(150), TextUtil.pxToDp(40));
                setBg(mYellow, 1);
                initDisk();
                break;
            case R.id.tv_red:
                setBg(mRed, 2);
                choseColor("FF0000", TextUtil.pxToDp(180), TextUtil.pxToDp(106));
                initDisk();
                break;
            case R.id.tv_blue:
                setBg(mBlue, 3);
                choseColor("0000FF", TextUtil.pxToDp(72), TextUtil.pxToDp(180));
                initDisk();
                break;
            case R.id.tv_green:
                setBg(mGreen, 4);
                choseColor("00FF00", TextUtil.pxToDp(58), TextUtil.pxToDp(35));
                initDisk();
                break;
            case R.id.tv_cyan:
                setBg(mCyan, 5);
                choseColor("00FFFF", TextUtil.pxToDp(23), TextUtil.pxToDp(114));
                initDisk();
                break;
            case R.id.tv_purple:
                setBg(mPurple, 6);
                choseColor("FF00FF", TextUtil.pxToDp(150), TextUtil.pxToDp(170));
                initDisk();
                break;
            case R.id.tv_orange:
                setBg(mOrange, 7);
                choseColor("FF7A00", TextUtil.pxToDp(170), TextUtil.pxToDp(67));
                initDisk();
                break;

        }
    }

    private void setBg(RelativeLayout colorItem, int selectNum) {
        this.selectNum = selectNum;
        // The tile's alpha follows brightness like the disk; e.g. progress 50 gives 0.8.
        colorItem.setAlpha(getAlpha(mSeekBarLight.getProgress()));
        colorItem.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.select_color));
    }

    private void setCancleBg(RelativeLayout colorItem) {
        // Restores full opacity so only the selected tile dims with brightness.
        colorItem.setAlpha(1.0f);
        colorItem.setBackground(null);
    }


    private void setCancleAllBg() {
        setCancleBg(mWhite);
        setCancleBg(mBlue);
        setCancleBg(mGreen);
        setCancleBg(mPurple);
        setCancleBg(mOrange);
        setCancleBg(mRed);
        setCancleBg(mCyan);
        setCancleBg(mYellow);
    }

    /**
     * hex needs at least six characters or substring throws; e.g. "FF7A00" gives r "FF", g "7A", b
     * "00". Only this overload of setColor passes the disk coordinates and the hex.
     */
    private void choseColor(String hex, float x, float y) {
        r = hex.substring(0, 2);
        g = hex.substring(2, 4);
        b = hex.substring(4, 6);

        mBleManager.setColor(r, g, b, mSeekBarLight.getProgress(), x, y, hex);
    }

    private void closeLight() {
        // Off is sent as black at the current brightness rather than as a separate command.
        mBleManager.setColor("00", "00", "00", mSeekBarLight.getProgress());
    }

    private void initDisk() {
        String color = mBleManager.readColor();
        // Falls back to white on null or empty; a stored color shorter than six characters would
        // make substring throw.
        if (color == null || color.equals("")) {
            color = "FFFFFF";
        }
        r = color.substring(0, 2);
        g = color.substring(2, 4);
        b = color.substring(4, 6);
        // Restores the disk marker saved for the connected device's MAC.
        queryXY = SqlUtil.queryXY(mBleManager.getMac());
        colorDisk.setPoint(queryXY);
        colorDisk.invalidate();
        colorDisk.setOnColorChangedListenner(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, String hex, float x, float y, boolean isColor) {
                if (selectNum != -1) {
                    // Runs before the guards, so touching the disk always drops the preset tile's
                    // background, even when nothing is sent.
                    mRelativeLayout[selectNum].setBackground(null);
                }
                if (!CorApp.isAllOn) {
                    return;
                }

                if (!isOn) {
                    return;
                }


                // Events with isColor set send at once, while drag events are throttled. count
                // climbs from 0, and a send happens when a callback finds it at 10, so ten events
                // are skipped, the eleventh is sent and the counter restarts.
                if (isColor) {
                    choseColor(hex, x, y);
                    count = 0;
                } else {
                    if (count == 10) {
                        choseColor(hex, x, y);
                        count = 0;
                    } else {
                        count++;
                    }
                }

            }
        });

    }

    private void initDetail() {
        initMac();
        initDisk();
    }

    private void initMac() {
        // The switch shows as selected only when both the global flag and isOn are true.
        if (CorApp.isAllOn) {
            if (isOn) {
                tvLightOn.setSelected(true);
            } else {
                tvLightOn.setSelected(false);

            }
        } else {
            tvLightOn.setSelected(false);
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Branches on the previous isOn, not on isChecked. Going from on sends black; going from
        // off resends the stored color (white when none) at the current brightness. isOn takes the
        // new value only afterwards.
        if (isOn) {
            closeLight();
            isOn = isChecked;
        } else {
            String color = mBleManager.readColor();
            if (color == null || color.equals("")) {
                color = "FFFFFF";
            }
            r = color.substring(0, 2);
            g = color.substring(2, 4);
            b = color.substring(4, 6);
            mBleManager.setColor(r, g, b, mSeekBarLight.getProgress());
            isOn = isChecked;
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarBrightChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // If all four strings equal "0", the color resets to white before anything is sent.
            if (r.equals("0") && g.equals("0") && b.equals("0") && w.equals("0")) {
                r = "FF";
                g = "FF";
                b = "FF";
            }
            // Only user drags send, and they are thinned: progress 0, 100 and multiples of 3 send,
            // e.g. 42 sends but 43 does not.
            if (CorApp.isAllOn && isOn && isTouch) {
                if (progress == 0) {
                    mBleManager.setColor(r, g, b, progress);
                } else if (progress % 3 == 0 && progress != 100 && progress > 0) {
                    mBleManager.setColor(r, g, b, progress);
                } else if (progress == 100) {
                    mBleManager.setColor(r, g, b, progress);
                }
            }

            // Visual feedback runs on every change, whether touched or not.
            colorDisk.setAlpha(getAlpha(progress));
            if (selectNum != -1) {
                mRelativeLayout[selectNum].setAlpha(getAlpha(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTouch = false;
            if (!CorApp.isAllOn) {
                return;
            }

            if (!isOn) {
                return;
            }

            // After release, the final progress is sent 100 ms later so the last value reaches the
            // shoe even when it is not a multiple of 3.
            mSeekBarLight.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBleManager.setColor(r, g, b, seekBar.getProgress());
                }
            }, 100);

        }
    };


    private float getAlpha(int progress) {
        // Maps progress 0–100 to alpha 0.6–1.0: 0 gives 0.6, 50 gives 0.8, 100 gives 1.0.
        return (float) (progress / 100.0F * 0.4 + 0.6);
    }
}
