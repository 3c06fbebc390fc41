/*
 * Drives the LED colour and brightness through BleManager. Eight preset tiles, a colour-picker
 * disk, a brightness seek bar and an on/off switch each turn user input into setColor calls. r, g
 * and b hold the current colour as two-character hex pairs and are shared by all of these paths.
 * selectNum tracks which tile is highlighted, and isOn together with CorApp.isAllOn gates every
 * send. Whenever the fragment is shown, it resends the stored colour, or an all-zero colour if the
 * light is switched off.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.utils.SqlUtil;
import com.quavidex.btsmart.ledshoes.utils.TextUtil;
import com.quavidex.btsmart.ledshoes.widget.ColorPickerView;

public class LightFragment extends BaseHomeFragment implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "LightFragment";
    @Bind(R.id.cb_light_on)
    CheckBox tvLightOn;//灯的总开关
    @Bind(R.id.tv_white)
    RelativeLayout mWhite;
    @Bind(R.id.tv_yellow)
    RelativeLayout mYellow;
    @Bind(R.id.tv_red)
    RelativeLayout mRed;
    @Bind(R.id.tv_blue)
    RelativeLayout mBlue;
    @Bind(R.id.tv_green)
    RelativeLayout mGreen;
    @Bind(R.id.tv_cyan)
    RelativeLayout mCyan;
    @Bind(R.id.tv_purple)
    RelativeLayout mPurple;
    @Bind(R.id.tv_orange)
    RelativeLayout mOrange;
    @Bind(R.id.seekBar_light)
    SeekBar mSeekBarLight;
    @Bind(R.id.colorPickerDisk)
    ColorPickerView colorDisk;

    /**
     * Filled in initAllMembersData in the same order as the selectNum indices that setBg uses
     * (white 0 through orange 7).
     */
    RelativeLayout[] mRelativeLayout = new RelativeLayout[]{};
    private RelativeLayout mSelsectColor;

    private boolean isOn = true;
    /**
     * Counts move events from the colour disk so that only every eleventh one is sent.
     */
    private int count = 0;
    private String r = "FF", g = "FF", b = "FF", w = "255", queryXY = "206.0";
    /**
     * Index of the highlighted tile in mRelativeLayout, or -1 while none is selected.
     */
    private int selectNum = -1;
    private int progressNum;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_light;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mRelativeLayout = new RelativeLayout[]{mWhite, mYellow,
                mRed, mBlue, mGreen, mCyan, mPurple, mOrange};

        // The switch is checked before its listener is set, so showing the starting state sends
        // nothing.
        intiData();
        initDetail();
        // The progress is set before the listener is attached, so the starting value of 100 sends
        // nothing and leaves the disk alpha at its default.
        mSeekBarLight.setProgress(100);
        mSeekBarLight.setOnSeekBarChangeListener(mSeekBarBrightChangeListener);
    }

    private void intiData() {
        tvLightOn.setChecked(isOn);
        tvLightOn.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** 进入当前fragment需刷新的内容 */
    @Override
    protected void onShowFragment(boolean isShow) {
        super.onShowFragment(isShow);
        if (isShow) {
            // The send is delayed by 150 ms after super.onShowFragment registers the protocol. A
            // null stored colour falls back to white at the current brightness.
            tvLightOn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isOn) {
                        String hexStrColor = mBleManager.readColor();
                        if (hexStrColor == null) {
                            mBleManager.setColor("FFFFFF", mSeekBarLight.getProgress());
                        } else {
                            mBleManager.setColor(hexStrColor, mSeekBarLight.getProgress());
                        }
                    } else {
                        closeLight();
                    }
                }
            }, 150);
        }
    }

    @Override
    @OnClick({R.id.tv_white, R.id.tv_yellow, R.id.tv_red, R.id.tv_blue, R.id.tv_green,
            R.id.tv_cyan, R.id.tv_purple, R.id.tv_orange})
    public void onClick(View view) {
        super.onClick(view);
        // Tiles do nothing while the global switch or this fragment's switch is off, so the
        // highlight and the colour stay as they were.
        if (!CorApp.isAllOn || !isOn)
            return;
        // All highlights are cleared first so that exactly one tile is highlighted after the
        // switch below.
        setCancleAllBg();
        switch (view.getId()) {
            case R.id.tv_white:
                choseColor("FFFFFF", TextUtil.pxToDp(103), TextUtil.pxToDp(103));
                setBg(mWhite, 0);
                // initDisk rereads the stored colour into r, g and b and moves the disk marker to
                // the position saved for the current MAC address.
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

    private void setBg(RelativeLayout mbg, int selectNum) {
        this.selectNum = selectNum;
        // The tile's alpha follows the brightness, so a highlighted tile dims along with the seek
        // bar.
        mbg.setAlpha(getAlpha(mSeekBarLight.getProgress()));
        mbg.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.select_color));
    }

    private void setCancleBg(RelativeLayout mbg) {
        mbg.setAlpha(1);
        mbg.setBackground(null);
    }

    private float getAlpha(int progress) {
        // Maps progress from 0 to 100 onto an alpha from 0.6 to 1.0: 0 gives 0.6, 50 gives 0.8 and
        // 100 gives 1.0.
        return (float) (0.6 + progress / 100f * 0.4);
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

    private void choseColor(String hexStrColor, float x, float y) {
        // The colour must be at least six hex characters; for example, "FF7A00" gives r "FF", g
        // "7A" and b "00". These values are then reused by later brightness and switch sends.
        r = hexStrColor.substring(0, 2);
        g = hexStrColor.substring(2, 4);
        b = hexStrColor.substring(4, 6);
        mBleManager.setColor(r, g, b,
                mSeekBarLight.getProgress(), x, y, hexStrColor);
    }


    private void closeLight() {
        // Sends black at the current brightness without touching r, g and b, so the last colour is
        // kept for when the light is turned back on.
        mBleManager.setColor("00", "00", "00",
                mSeekBarLight.getProgress());
    }

    private void initDisk() {
        String color = mBleManager.readColor();
        // An empty or missing stored colour becomes white before it is split into r, g and b.
        if (color == null || color.equals("")) {
            color = "FFFFFF";
        }
        r = color.substring(0, 2);
        g = color.substring(2, 4);
        b = color.substring(4, 6);
        queryXY = SqlUtil.queryXY(mBleManager.getMac());
        colorDisk.setPoint(queryXY);
        colorDisk.invalidate();

        colorDisk.setOnColorChangedListenner(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, String colorString, float x, float y, boolean noMove) {
                // Touching the disk removes the tile highlight, but selectNum keeps its index, so
                // brightness changes still adjust that tile's alpha.
                if (selectNum != -1)
                    mRelativeLayout[selectNum].setBackground(null);
                if (!CorApp.isAllOn || !isOn) {
                    return;
                }
                // A release with no movement always sends; during a drag, count goes up from 0 to
                // 10 over ten events and the eleventh sends and resets it, which limits BLE
                // traffic.
                if (noMove) {
                    choseColor(colorString, x, y);
                    count = 0;
                } else {
                    if (count == 10) {
                        choseColor(colorString, x, y);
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
        if (CorApp.isAllOn) {
            if (isOn) {
                // The switch shows as selected only while both CorApp.isAllOn and isOn are true.
                tvLightOn.setSelected(true);
            } else {
                tvLightOn.setSelected(false);
            }
        } else {
            tvLightOn.setSelected(false);
        }
    }

    /**
     * True only between the start and end of a touch, so setProgress calls made from code never
     * send a colour.
     */
    private boolean isTouch;

    private SeekBar.OnSeekBarChangeListener mSeekBarBrightChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            if (r.equals("0") && g.equals("0") && b.equals("0") && w.equals("0")) {
                r = "FF";
                g = "FF";
                b = "FF";
            }

            if (CorApp.isAllOn && isOn && isTouch) {
                // While dragging, progress 0, every multiple of 3 below 100 and 100 itself are
                // sent; for example, 3, 99 and 100 send, while 1, 2 and 50 do not.
                if (progress == 0) {
                    mBleManager.setColor(r, g, b, progress);
                } else {
                    if (progress % 3 == 0 && progress != 100 && progress > 0) {
                        mBleManager.setColor(r, g, b, progress);
                    } else if (progress == 100) {
                        mBleManager.setColor(r, g, b, progress);
                    }
                }
            }
            // The disk and the highlighted tile dim by the same formula as getAlpha, even when
            // nothing is sent.
            colorDisk.setAlpha((float) (0.6 + (progress / 100f) * 0.4));
            if (selectNum != -1)
                mRelativeLayout[selectNum].setAlpha(getAlpha(progress));

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTouch = false;
            if (!CorApp.isAllOn || !isOn)
                return;

            // After 100 ms, the final position is sent, so a value skipped during the drag, such
            // as 50, still reaches the device.
            mSeekBarLight.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBleManager.setColor(r, g, b, seekBar.getProgress());

                }
            }, 100);

        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (CorApp.isAllOn) {
        }
        // The branch depends on isOn before the change, not on isChecked; when the light was on,
        // it is turned black first and then isOn is updated.
        if (isOn) {
            closeLight();
            isOn = isChecked;
        } else {
            //打开之前先读取上次关闭的颜色
            String color = mBleManager.readColor();
            if (color == null || color.equals("")) {
                color = "FFFFFF";
            }
            r = color.substring(0, 2);
            g = color.substring(2, 4);
            b = color.substring(4, 6);
            mBleManager.setColor(r, g, b,
                    mSeekBarLight.getProgress());
            isOn = isChecked;
        }
    }
}
