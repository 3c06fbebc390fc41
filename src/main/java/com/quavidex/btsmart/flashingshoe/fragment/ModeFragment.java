/*
 * Shows a light-effect picker with three grids (gradient, strobe and cool) whose tiles play
 * looping preview animations, a tab bar that swaps which grid and speed slider are visible, and
 * two sliders that set the effect speed. initAllMembersData builds the three AnimationDrawable
 * lists from numbered drawable resources, hands them to the adapters and wires up the tabs. A tile
 * click goes through setonItemClick, which stops the other previews, starts the chosen one,
 * highlights the tile and reads the current slider into speed or mFlashspeed, then the choice is
 * sent through mBleManager. Gradient and strobe choices are resent every delayMillis by the shared
 * Runnable mR, which each new choice, hiding the fragment and onDestroy all cancel.
 */
package com.quavidex.btsmart.flashingshoe.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.adapter.ColorfulAdapter;
import com.quavidex.btsmart.flashingshoe.adapter.HorseAdapter;
import com.quavidex.btsmart.flashingshoe.adapter.StrobeAdapter;
import com.quavidex.btsmart.flashingshoe.entity.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ModeFragment extends BaseHomeFragment {
    /**
     * Index of the strobe tab, the second tab added in initTabLayout; setonItemClick compares
     * getCurrentTab() with it and onTabSelect compares the selected position with it.
     */
    public static final int STROBE_TAB = 1;
    @BindView(R.id.gridView)
    GridView mGridView;
    @BindView(R.id.gridView_strobe)
    GridView mGridViewStrobe;
    @BindView(R.id.gridView_cool)
    GridView mGridViewCool;
    @BindView(R.id.tab_mode)
    CommonTabLayout mTabMode;
    @BindView(R.id.LinLayout_gridViewStrode)
    LinearLayout linearLayoutGridViewStrode;
    @BindView(R.id.LinLayout_gridView)
    LinearLayout linearLayoutGridView;
    @BindView(R.id.LinLayout_gridViewCool)
    LinearLayout linearLayoutGridViewCool;
    @BindView(R.id.seekBar_speed)
    SeekBar mSeekBarSpeed;
    @BindView(R.id.seekBar_flashspeed)
    SeekBar mSeekBarFlashSpeed;
    @BindView(R.id.lin_speed)
    LinearLayout linSpeed;
    private StrobeAdapter strobeAdapter;
    private HorseAdapter horseAdapter;
    private ColorfulAdapter colorfulAdapter;
    /**
     * Last clicked tile in each grid, used as an index into that grid's animation list so
     * setonItemClick can stop the running preview; each starts at 0, a valid index.
     */
    private int colorfulPosition;
    private int CoolPosition;
    private int StrobePosition;
    private ImageView imgColorful;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();

    private AnimationDrawable anim;
    private AnimationDrawable strobeanim;
    private AnimationDrawable horseanim;
    private List<AnimationDrawable> colorfulAnim = new ArrayList<>();
    private List<AnimationDrawable> StrobeAnim = new ArrayList<>();

    private final int ANIMTIME = 200;//播放每一帧动画的时间。
    /**
     * Previews per grid: 11 gradient, 10 cool and 8 strobe, each one AnimationDrawable of AnimNum
     * frames.
     */
    private final int AnimationDrawableNum = 11;
    private final int AnimationHorseDrawableNum = 10;
    private final int AnimationStrobeNum = 8;
    private final int AnimNum = 4;//动画中总帧数
    /**
     * Runs mR; created with the fragment, so its callbacks run on the looper of the thread that
     * constructed it.
     */
    private Handler mHandler = new Handler();
    private Runnable mR;
    /**
     * Milliseconds between resends of the active gradient or strobe effect by mR, here 10 s.
     */
    int delayMillis = 10000;

    private List<AnimationDrawable> HorseAnim = new ArrayList<>();
    /**
     * Animation taken from the tile view itself when tile 0 is clicked, kept so the next click or
     * onShowFragment can stop and rewind it.
     */
    private AnimationDrawable drawable;
    private String r = "FF";
    private String g = "FF";
    private String b = "FF";
    private String w = "255";
    private byte effect = 1;
    /**
     * Speed sent with gradient effects; setonItemClick and the speed slider recompute it as (max -
     * progress) / 20 + 5.
     */
    private byte speed = 5;
    /**
     * Highlighted open_line layout of the last clicked tile; its background is cleared before
     * another tile is highlighted.
     */
    private LinearLayout oldImage;
    private byte mFlashspeed = 5;

    /*
    * 恢复默认状态。
    * */
    @Override
    protected void onShowFragment(boolean isShow) {
        super.onShowFragment(isShow);
        // When shown, every preview is rewound to frame 0 and all three highlights are cleared;
        // this needs the lists filled by initAllMembersData, since get() on an empty list throws.
        if (isShow) {
            if (oldImage != null) {
                oldImage.setBackground(null);
            }
            if (drawable != null) {
                drawable.stop();
                drawable.selectDrawable(0);
            }
            colorfulAnim.get(colorfulPosition).stop();
            colorfulAnim.get(colorfulPosition).selectDrawable(0);
            colorfulAdapter.setColorfulPosition(-1);
            StrobeAnim.get(StrobePosition).stop();
            StrobeAnim.get(StrobePosition).selectDrawable(0);
            strobeAdapter.setColorfulPosition(-1);
            HorseAnim.get(CoolPosition).stop();
            HorseAnim.get(CoolPosition).selectDrawable(0);
            horseAdapter.setColorfulPosition(-1);
        } else {
            // When hidden, white (FF, FF, FF) is sent and the periodic resend is cancelled, so no
            // effect keeps being pushed while the fragment is not visible.
            mBleManager.setColor("FF", "FF", "FF");
            if (mR != null) {
                mHandler.removeCallbacks(mR);
            }
        }
    }

    /**
     * Cool tile click: setonItemClick runs once against the gradient grid and once against the
     * strobe grid so both get stopped; the cool effect is sent once by setHorseColor, and any
     * repeating resend is cancelled with no new one scheduled.
     */
    private AdapterView.OnItemClickListener Coollistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CoolPosition = setonItemClick(colorfulPosition, colorfulAnim, CoolPosition, HorseAnim, position, view);
            CoolPosition = setonItemClick(StrobePosition, StrobeAnim, CoolPosition, HorseAnim, position, view);
            colorfulAdapter.setColorfulPosition(-1);
            strobeAdapter.setColorfulPosition(-1);
            horseAdapter.setColorfulPosition(CoolPosition);
            if (mR != null) {
                mHandler.removeCallbacks(mR);
            }
            mBleManager.setHorseColor(position);
        }
    };
    /**
     * Strobe tile click: stops the gradient and cool previews the same way, then replaces mR with
     * a Runnable that sends the effect at once and again every delayMillis.
     */
    private AdapterView.OnItemClickListener Strobelistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int thisposition, long id) {
            StrobePosition = setonItemClick(colorfulPosition, colorfulAnim, StrobePosition, StrobeAnim, thisposition, view);
            StrobePosition = setonItemClick(CoolPosition, HorseAnim, StrobePosition, StrobeAnim, thisposition, view);
            colorfulAdapter.setColorfulPosition(-1);
            horseAdapter.setColorfulPosition(-1);
            strobeAdapter.setColorfulPosition(StrobePosition);
            if (mR != null) {
                mHandler.removeCallbacks(mR);
            }
            mR = new Runnable() {
                @Override
                public void run() {
                    // Strobe indices are offset by 11 so they follow the gradient indices 0 to 10:
                    // tile 0 is sent as 11 and tile 7 as 18; the flash-speed slider acts only when
                    // getPosition() is above 10.
                    mBleManager.setFadeColor(thisposition + 11, mFlashspeed);
                    // Reposting itself keeps the effect repeating until removeCallbacks(mR) runs.
                    mHandler.postDelayed(this, delayMillis);
                }
            };
            // post makes the first send happen on the next pass of the looper rather than after
            // delayMillis.
            mHandler.post(mR);
        }
    };
    /**
     * Stops and rewinds the other grid's preview at otherPosition, the tile-0 drawable and the
     * current grid's preview at curPosition, then starts the clicked preview, moves the highlight,
     * refreshes the speed for the current tab and returns position for the caller to store.
     * Listeners call it twice with the same position, so the second call stops and restarts the
     * preview the first call started. Both stored positions must be valid indices into their
     * lists.
     */
    private int setonItemClick(int otherPosition, List<AnimationDrawable> otherAnims, int curPosition, List<AnimationDrawable> curAnims, int position, View view) {
        otherAnims.get(otherPosition).stop();
        otherAnims.get(otherPosition).selectDrawable(0);

        if (drawable != null) {
            drawable.stop();
            drawable.selectDrawable(0);
        }
        curAnims.get(curPosition).stop();
        curAnims.get(curPosition).selectDrawable(0);

        // Tile 0 plays the AnimationDrawable already set on its img_colorful ImageView instead of
        // curAnims.get(0), and it is kept in drawable so later clicks can stop it.
        if (position > 0) {
            curAnims.get(position).start();
        } else {
            imgColorful = (ImageView) view.findViewById(R.id.img_colorful);
            drawable = (AnimationDrawable) imgColorful.getDrawable();
            drawable.start();
        }
        if (oldImage != null) {
            oldImage.setBackground(null);
        }
        LinearLayout layout = ((LinearLayout) view.findViewById(R.id.open_line));
        // The open_or_down background marks the clicked tile; oldImage remembers the layout so the
        // next click can clear it.
        layout.setBackground(this.getResources().getDrawable(R.drawable.open_or_down));
        oldImage = layout;

        // On the strobe tab (index 1 in initTabLayout's order) only the strobe speed is refreshed.
        if (mTabMode.getCurrentTab() == STROBE_TAB) {
            // Inverse mapping with integer division: with a max of 100, progress 40 gives (100 -
            // 40) / 20 + 1 = 4, and each 20-step band of progress maps to one value.
            mFlashspeed = (byte) ((mSeekBarFlashSpeed.getMax() - mSeekBarFlashSpeed.getProgress()) / 20 + 1);
        } else {
            // Same mapping with a base of 5: with a max of 100, progress 100 gives 5 and progress
            // 0 gives 10.
            speed = (byte) ((mSeekBarSpeed.getMax() - mSeekBarSpeed.getProgress()) / 20 + 5);
        }
        return position;
    }

    /**
     * Gradient tile click: stops the strobe and cool previews, highlights only in the gradient
     * grid, and replaces mR with a Runnable that sends the tile index and speed now and every
     * delayMillis.
     */
    private AdapterView.OnItemClickListener ColorFullistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int thisposition, long id) {

            colorfulPosition = setonItemClick(StrobePosition, StrobeAnim, colorfulPosition, colorfulAnim, thisposition, view);
            colorfulPosition = setonItemClick(CoolPosition, HorseAnim, colorfulPosition, colorfulAnim, thisposition, view);

            colorfulAdapter.setColorfulPosition(colorfulPosition);
            horseAdapter.setColorfulPosition(-1);
            strobeAdapter.setColorfulPosition(-1);
            if (mR != null) {
                mHandler.removeCallbacks(mR);
            }
            mR = new Runnable() {
                @Override
                public void run() {
                    // Gradient indices are sent unshifted (0 to 10), which the speed slider tells
                    // apart from strobe by getPosition() <= 10.
                    mBleManager.setFadeColor(thisposition, speed);

                    mHandler.postDelayed(this, delayMillis);
                }
            };
            mHandler.post(mR);
        }

    };
    private SeekBar.OnSeekBarChangeListener SeekBarFlashSpeedlistener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Acts only on release and only when getPosition() is above 10, a strobe index given
            // Strobelistener's +11; otherwise mFlashspeed is next refreshed by a tile click on the
            // strobe tab.
            if (mBleManager.getPosition() > 10) {
                mFlashspeed = (byte) ((mSeekBarFlashSpeed.getMax() - seekBar.getProgress()) / 20 + 1);

                mBleManager.setFadeColor(mFlashspeed);
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener SeekBarSpeedlistener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Mirror of the flash listener for gradient positions 0 to 10, using the +5 mapping
            // from setonItemClick.
            if (mBleManager.getPosition() <= 10) {
                speed = (byte) ((mSeekBarSpeed.getMax() - seekBar.getProgress()) / 20 + 5);
                mBleManager.setFadeColor(speed);

            }
        }
    };

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setDividerColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        // The animation lists are filled before initData hands them to the adapters, and the tabs
        // are set up last.
        intiColorful();
        intiHorse();
        intiStrobe();
        initData();
        initTabLayout();
    }

    /**
     * Builds 11 looping previews from drawables named ic_scene_<i>_<k>, with i from 1 to 11 and k
     * from 1 to 4; for example ic_scene_3_2 is frame 2 of the preview at list index 2. clear()
     * keeps a repeat call from appending a second set.
     */
    private void intiColorful() {
        colorfulAnim.clear();
        for (int i = 1; i <= AnimationDrawableNum; i++) {
            anim = new AnimationDrawable();
            for (int k = 1; k <= AnimNum; k++) {
                // getIdentifier returns 0 when no such drawable exists, and
                // ContextCompat.getDrawable then throws Resources.NotFoundException.
                int id = getResources().getIdentifier("ic_scene_" + i + "_" + k, "drawable", getActivity().getPackageName());
                Drawable drawable = ContextCompat.getDrawable(getContext(), id);
                anim.addFrame(drawable, ANIMTIME);
            }
            // setOneShot(false) makes start() loop the 4 frames, 800 ms per cycle, until stop() is
            // called.
            anim.setOneShot(false);
            colorfulAnim.add(anim);
        }
    }

    /**
     * Same scheme as intiColorful, using ic_flash_<i>_<k> with i from 1 to 8 for the strobe grid.
     */
    private void intiStrobe() {
        StrobeAnim.clear();
        for (int i = 1; i <= AnimationStrobeNum; i++) {
            strobeanim = new AnimationDrawable();
            for (int k = 1; k <= AnimNum; k++) {
                int id = getResources().getIdentifier("ic_flash_" + i + "_" + k, "drawable", getActivity().getPackageName());
                Drawable drawable = ContextCompat.getDrawable(getContext(), id);
                strobeanim.addFrame(drawable, ANIMTIME);
            }
            strobeanim.setOneShot(false);
            StrobeAnim.add(strobeanim);
        }
    }

    /**
     * Same scheme, using ic_cool_<i>_<k> with i from 1 to 10 for the cool grid.
     */
    private void intiHorse() {
        HorseAnim.clear();
        for (int i = 1; i <= AnimationHorseDrawableNum; i++) {
            horseanim = new AnimationDrawable();
            for (int k = 1; k <= AnimNum; k++) {
                int id = getResources().getIdentifier("ic_cool_" + i + "_" + k, "drawable", getActivity().getPackageName());
                Drawable drawable = ContextCompat.getDrawable(getContext(), id);
                horseanim.addFrame(drawable, ANIMTIME);
            }
            horseanim.setOneShot(false);
            HorseAnim.add(horseanim);
        }
    }

    private void initTabLayout() {
        // The insertion order fixes the tab indices (0 gradient, 1 strobe, 2 cool) that
        // onTabSelect and STROBE_TAB rely on.
        mTabEntities.add(new TabEntity(getString(R.string.gradient_effect), 0, 0));
        mTabEntities.add(new TabEntity(getString(R.string.strobe_effect), 0, 0));
        mTabEntities.add(new TabEntity(getString(R.string.cool_effect), 0, 0));
        mTabMode.setTabData(mTabEntities);
        mTabMode.setOnTabSelectListener(mOnTabSelectListener);
    }

    private OnTabSelectListener mOnTabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            // Tab 2 (cool) hides the whole speed row; tab 1 shows only the flash slider and tab 0
            // only the speed slider.
            linSpeed.setVisibility(2 == position ? View.GONE : View.VISIBLE);
            mSeekBarFlashSpeed.setVisibility(STROBE_TAB == position ? View.VISIBLE : View.GONE);
            mSeekBarSpeed.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            if (STROBE_TAB == position) {
                StrobeEffect();
            } else if (2 == position) {
                CoolMode();
            } else {
                ColorfulMode();
            }
        }

        @Override
        public void onTabReselect(int position) {
        }

    };

    @Override
    public void onDestroy() {
        // Cancels the resend so mR stops posting to mHandler once the fragment is destroyed.
        super.onDestroy();
        if (mR != null) {
            mHandler.removeCallbacks(mR);
        }
    }

    /*
     * 初始化数据
     * */
    private void initData() {
        mSeekBarSpeed.setOnSeekBarChangeListener(SeekBarSpeedlistener);
        mSeekBarFlashSpeed.setOnSeekBarChangeListener(SeekBarFlashSpeedlistener);
        // Each grid gets the list its click listener indexes, and each listener treats the clicked
        // grid position as an index into that list.
        colorfulAdapter = new ColorfulAdapter(mContext, getColorfulAnim());
        mGridView.setAdapter(colorfulAdapter);
        mGridView.setOnItemClickListener(ColorFullistener);
        strobeAdapter = new StrobeAdapter(mContext, getStrobeAnim());
        mGridViewStrobe.setAdapter(strobeAdapter);
        mGridViewStrobe.setOnItemClickListener(Strobelistener);
        horseAdapter = new HorseAdapter(mContext, getHorseAnim());
        mGridViewCool.setAdapter(horseAdapter);
        mGridViewCool.setOnItemClickListener(Coollistener);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_mode;
    }

    /*
     * 选择频闪模式切换背景布局
     * */
    private void StrobeEffect() {
        linearLayoutGridView.setVisibility(View.GONE);
        linearLayoutGridViewCool.setVisibility(View.GONE);
        linearLayoutGridViewStrode.setVisibility(View.VISIBLE);
    }

    private void ColorfulMode() {
        linearLayoutGridView.setVisibility(View.VISIBLE);
        linearLayoutGridViewCool.setVisibility(View.GONE);
        linearLayoutGridViewStrode.setVisibility(View.GONE);

    }

    private void CoolMode() {
        linearLayoutGridView.setVisibility(View.GONE);
        linearLayoutGridViewCool.setVisibility(View.VISIBLE);
        linearLayoutGridViewStrode.setVisibility(View.GONE);
    }

    /**
     * Each getter returns the field itself, so changes made through it affect the previews the
     * listeners start and stop.
     */
    public List<AnimationDrawable> getColorfulAnim() {
        return colorfulAnim;
    }

    public List<AnimationDrawable> getStrobeAnim() {
        return StrobeAnim;
    }

    public List<AnimationDrawable> getHorseAnim() {
        return HorseAnim;
    }
}
