/*
 * Shows three grids of light effects (colorful, strobe and cool) under a three-tab bar, plays a
 * looping preview for the picked item and sends the pick through mBleManager. initAllMembersData
 * first builds the animation lists, then hands them to the grid adapters and wires the seek bars,
 * and only then sets up the tabs. Every item click goes through setonItemClick, which stops the
 * other previews, starts the new one and reads the current seek bar into speed or mFlashspeed.
 * Colorful and strobe picks post a Runnable on mHandler that resends the effect every delayMillis
 * until another pick, hiding the fragment, or onDestroy removes it.
 */
package com.quavidex.btsmart.ledshoes.fragment;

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

import butterknife.Bind;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.adapter.ColorfulAdapter;
import com.quavidex.btsmart.ledshoes.adapter.HorseAdapter;
import com.quavidex.btsmart.ledshoes.adapter.StrobeAdapter;
import com.quavidex.btsmart.ledshoes.entity.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ModeFragment extends BaseHomeFragment {

    /**
     * Index of the strobe tab; it equals the second entry added in initTabLayout and the tab
     * number tested in setonItemClick and the tab listener.
     */
    public static final int STROBE_TAB = 1;

    @Bind(R.id.gridView)
    GridView mGridView;
    @Bind(R.id.gridView_strobe)
    GridView mGridViewStrobe;
    @Bind(R.id.gridView_cool)
    GridView mGridViewCool;
    @Bind(R.id.tab_mode)
    CommonTabLayout mTabMode;
    @Bind(R.id.LinLayout_gridViewStrode)
    LinearLayout linearLayoutGridViewStrode;
    @Bind(R.id.LinLayout_gridView)
    LinearLayout linearLayoutGridView;
    @Bind(R.id.LinLayout_gridViewCool)
    LinearLayout linearLayoutGridViewCool;
    @Bind(R.id.seekBar_speed)
    SeekBar mSeekBarSpeed;
    @Bind(R.id.seekBar_flashspeed)
    SeekBar mSeekBarFlashSpeed;

    @Bind(R.id.lin_speed)
    LinearLayout linSpeed;
    private ColorfulAdapter colorfulAdapter;
    private StrobeAdapter strobeAdapter;
    private HorseAdapter horseAdapter;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ImageView imgColorful;
    /**
     * Holds the open_line row of the last clicked item, which shows the selection marker. Its
     * background is cleared on the next pick or when the fragment is shown again.
     */
    private LinearLayout oldImage;
    /**
     * Preview taken from the clicked view's own ImageView when item 0 is picked, kept so the next
     * click can stop it.
     */
    private AnimationDrawable drawable;
    private List<AnimationDrawable> colorfulAnim = new ArrayList<>();
    private List<AnimationDrawable> StrobeAnim = new ArrayList<>();
    /**
     * Interval in milliseconds at which the posted Runnable resends the current colorful or strobe
     * effect.
     */
    int delayMillis = 10000;
    private List<AnimationDrawable> HorseAnim = new ArrayList<>();
    /**
     * Selected index in each grid. These start at 0, so each animation list must hold at least one
     * entry before onShowFragment calls get on them.
     */
    private int colorfulPosition;
    private int CoolPosition;
    private int StrobePosition;
    /**
     * The single repeating sender on mHandler. Each pick removes it before replacing it, so only
     * one resend loop is posted at a time.
     */
    private Runnable mR;
    private String r = "FF";
    private String g = "FF";
    private String b = "FF";
    private String w = "255";
    private byte effect = 1;
    private byte speed = 0x05;
    private AnimationDrawable anim;
    private final int ANIMTIME = 200;// 每一帧播放的时间
    /**
     * Effects per grid: 11 colorful, 10 cool and 8 strobe, each built from AnimNum frames.
     */
    private final int AnimationDrawableNum = 11;
    private final int AnimationHorseDrawableNum = 10;
    private final int AnimationStrobeNum = 8;
    private final int AnimNum = 4;
    private AnimationDrawable horseanim;
    private AnimationDrawable strobeanim;

    private byte mFlashspeed = 0x05;
    private Handler mHandler = new Handler();

    @Override
    public int getContentViewId() {
        return R.layout.fragment_mode;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setDividerColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        intiColorful();
        intiHorse();
        intiStrobe();
        initData();
        initTabLayout();
    }

    @Override
    protected void onShowFragment(boolean isShow) {
        super.onShowFragment(isShow);
        // On show, each grid's selected preview is stopped and rewound to frame 0, and every
        // adapter gets -1 so no item is marked. On hide, the shoes are set to white (FF, FF, FF)
        // and the resend loop is cancelled.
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
            mBleManager.setColor("FF", "FF", "FF");
            if (mR != null) {
                mHandler.removeCallbacks(mR);
            }
        }
    }

    /**
     * 用户点击效果项
     */
    private int setonItemClick(int oldPosition, List<AnimationDrawable> oldAnim,
                               int newPosition, List<AnimationDrawable> newAnim,
                               int position, View view) {
        // Stops and rewinds the prior item of another grid (oldAnim at oldPosition), any preview
        // held in drawable, and the prior item of this grid (newAnim at newPosition), so stopped
        // previews rest on their first frame.
        oldAnim.get(oldPosition).stop();
        oldAnim.get(oldPosition).selectDrawable(0);
        if (drawable != null) {
            drawable.stop();
            drawable.selectDrawable(0);
        }
        newAnim.get(newPosition).stop();
        newAnim.get(newPosition).selectDrawable(0);
        // Item 0 is started through the drawable of the clicked view's ImageView; any other item
        // is started from newAnim. Each listener calls this twice with the same new list, so the
        // second call stops and restarts the item the first call started, and it ends up running.
        if (position > 0) {
            newAnim.get(position).start();
        } else {
            imgColorful = (ImageView) view.findViewById(R.id.img_colorful);
            drawable = (AnimationDrawable) imgColorful.getDrawable();
            drawable.start();
        }
        if (oldImage != null) {
            oldImage.setBackground(null);
        }
        // Moves the selection marker. The clicked item's open_line gets the open_or_down
        // background and becomes oldImage, which is cleared on the next pick.
        final LinearLayout linShowline = (LinearLayout) view.findViewById(R.id.open_line);
        Drawable drawableline = getResources().getDrawable(R.drawable.open_or_down);
        linShowline.setBackground(drawableline);
        oldImage = linShowline;
        // Reads the speed for the current tab. On strobe (tab 1), mFlashspeed = (max - progress) /
        // 20 + 1; on the other tabs, speed = (max - progress) / 20 + 5. With a max of 100, a full
        // bar gives 1 or 5 and an empty bar gives 6 or 10.
        if (mTabMode.getCurrentTab() == 1) {
            mFlashspeed = (byte) ((mSeekBarFlashSpeed.getMax() - mSeekBarFlashSpeed.getProgress()) / 20 + 1);
        } else {
            speed = (byte) ((mSeekBarSpeed.getMax() - mSeekBarSpeed.getProgress()) / 20 + 0x05);
        }
        return position;
    }

    private void intiColorful() {
        colorfulAnim.clear();
        // Builds one looping AnimationDrawable per colorful effect from drawables named
        // ic_scene_<i>_<j>, with i from 1 to 11 and j from 1 to 4, each frame shown for ANIMTIME
        // ms. Every such name must exist as a drawable resource. intiStrobe and intiHorse repeat
        // this with ic_flash_ and ic_cool_.
        for (int i = 1; i <= AnimationDrawableNum; i++) {
            anim = new AnimationDrawable();
            for (int j = 1; j <= AnimNum; j++) {
                int img_id = getResources().getIdentifier("ic_scene_" + i + "_" + j, "drawable", getActivity().getPackageName());
                Drawable drawable = ContextCompat.getDrawable(getContext(), img_id);
                anim.addFrame(drawable, ANIMTIME);
            }
            anim.setOneShot(false);
            colorfulAnim.add(anim);
        }
    }

    private void intiStrobe() {
        StrobeAnim.clear();
        for (int i = 1; i <= AnimationStrobeNum; i++) {
            strobeanim = new AnimationDrawable();
            for (int j = 1; j <= AnimNum; j++) {
                int img_id = getResources().getIdentifier("ic_flash_" + i + "_" + j, "drawable", getActivity().getPackageName());
                Drawable drawable = ContextCompat.getDrawable(getContext(), img_id);
                strobeanim.addFrame(drawable, ANIMTIME);
            }
            strobeanim.setOneShot(false);
            StrobeAnim.add(strobeanim);
        }
    }

    private void intiHorse() {
        HorseAnim.clear();
        for (int i = 1; i <= AnimationHorseDrawableNum; i++) {
            horseanim = new AnimationDrawable();
            for (int j = 1; j <= AnimNum; j++) {
                int img_id = getResources().getIdentifier("ic_cool_" + i + "_" + j, "drawable", getActivity().getPackageName());
                Drawable drawable = ContextCompat.getDrawable(getContext(), img_id);
                horseanim.addFrame(drawable, ANIMTIME);
            }
            horseanim.setOneShot(false);
            HorseAnim.add(horseanim);
        }
    }

    private void initTabLayout() {
        // The order of the entries fixes the tab indices the listeners test: 0 shows the colorful
        // grid, 1 the strobe grid and 2 the cool grid.
        mTabEntities.add(new TabEntity(getString(R.string.gradient_effect), 0, 0));
        mTabEntities.add(new TabEntity(getString(R.string.strobe_effect), 0, 0));
        mTabEntities.add(new TabEntity(getString(R.string.cool_effect), 0, 0));
        mTabMode.setTabData(mTabEntities);
        mTabMode.setOnTabSelectListener(mOnTabSelectListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the resend loop so mHandler stops posting to mBleManager once the fragment is
        // destroyed.
        if (mR != null) {
            mHandler.removeCallbacks(mR);
        }
    }

    private void initData() {
        mSeekBarSpeed.setOnSeekBarChangeListener(SeekBarSpeedlistener);
        mSeekBarFlashSpeed.setOnSeekBarChangeListener(SeekBarFlashSpeedlistener);
        // Each adapter receives the list whose entries the fragment itself starts and stops.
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

    private AdapterView.OnItemClickListener Coollistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A cool pick stops the previews of both other grids, one per call, then marks only
            // the cool grid.
            CoolPosition = setonItemClick(colorfulPosition, colorfulAnim, CoolPosition, HorseAnim, position, view);
            CoolPosition = setonItemClick(StrobePosition, StrobeAnim, CoolPosition, HorseAnim, position, view);
            colorfulAdapter.setColorfulPosition(-1);
            strobeAdapter.setColorfulPosition(-1);
            horseAdapter.setColorfulPosition(CoolPosition);
            final int thisposition = position;
            // Cancels any colorful or strobe resend loop. A cool pick is sent once through
            // setHorseColor and is not repeated.
            if (mR != null) {
                mHandler.removeCallbacks(mR);
            }
            mBleManager.setHorseColor(thisposition);
        }
    };


    private AdapterView.OnItemClickListener Strobelistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StrobePosition = setonItemClick(colorfulPosition, colorfulAnim, StrobePosition, StrobeAnim, position, view);
            StrobePosition = setonItemClick(CoolPosition, HorseAnim, StrobePosition, StrobeAnim, position, view);
            colorfulAdapter.setColorfulPosition(-1);
            horseAdapter.setColorfulPosition(-1);
            strobeAdapter.setColorfulPosition(StrobePosition);
            if (mR != null) {
                mHandler.removeCallbacks(mR);
            }
            final int thisposition = position;
            // Strobe ids are offset by 0x0B (11) past the colorful ones, so item 0 sends 11 and
            // item 7 sends 18. The Runnable reads mFlashspeed each time it runs, so a later seek
            // bar change reaches the next resend, and it reposts itself every delayMillis.
            mR = new Runnable() {
                @Override
                public void run() {
                    mBleManager.setFadeColor(thisposition + 0x0B, mFlashspeed);
                    mHandler.postDelayed(this, delayMillis);
                }
            };
            // Posting without a delay sends the effect at once; the loop then runs until
            // removeCallbacks is called on mR.
            mHandler.post(mR);
        }
    };

    private AdapterView.OnItemClickListener ColorFullistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //先关闭原来的动画
            //判断关闭哪个效果--颜色、频闪、动感
            colorfulPosition = setonItemClick(StrobePosition, StrobeAnim, colorfulPosition, colorfulAnim, position, view);
            colorfulPosition = setonItemClick(CoolPosition, HorseAnim, colorfulPosition, colorfulAnim, position, view);
            colorfulAdapter.setColorfulPosition(colorfulPosition);
            horseAdapter.setColorfulPosition(-1);
            strobeAdapter.setColorfulPosition(-1);
            if (mR != null) {
                mHandler.removeCallbacks(mR);
            }
            final int thisposition = position;
            // Colorful items send their index (0 to 10) as is, with speed, and are resent every
            // delayMillis like the strobe loop.
            mR = new Runnable() {
                @Override
                public void run() {
                    mBleManager.setFadeColor(thisposition, speed);
                    mHandler.postDelayed(this, delayMillis);
                }
            };
            mHandler.post(mR);
        }
    };


    private SeekBar.OnSeekBarChangeListener SeekBarSpeedlistener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int position, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Acts only when mBleManager.getPosition() is 10 or less, which matches the range of
            // colorful ids this fragment sends. Strobe ids, which start at 11, are handled by the
            // flash speed bar instead. It uses the same formula as setonItemClick.
            if (mBleManager.getPosition() <= 10) {
                speed = (byte) ((mSeekBarSpeed.getMax() - seekBar.getProgress()) / 20 + 0x05);
                mBleManager.setFadeColor(speed);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener SeekBarFlashSpeedlistener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int position, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Mirrors the speed bar for positions above 10, using the strobe formula that adds 1.
            if (mBleManager.getPosition() > 10) {
                mFlashspeed = (byte) ((mSeekBarFlashSpeed.getMax() - seekBar.getProgress()) / 20 + 1);
                mBleManager.setFadeColor(mFlashspeed);
            }
        }
    };


    private OnTabSelectListener mOnTabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            // Tab 2 hides the whole speed row; tab 1 shows only the flash bar and tab 0 only the
            // speed bar. Then the matching grid container is made visible.
            linSpeed.setVisibility(2 == position ? View.GONE : View.VISIBLE);
            mSeekBarFlashSpeed.setVisibility(1 == position ? View.VISIBLE : View.GONE);
            mSeekBarSpeed.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            if (1 == position) {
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


    /**
     * 闪烁效果
     */
    private void StrobeEffect() {
        // LinearLayout的隐藏与显示
        linearLayoutGridView.setVisibility(View.GONE);
        linearLayoutGridViewCool.setVisibility(View.GONE);
        linearLayoutGridViewStrode.setVisibility(View.VISIBLE);
    }

    /**
     * 彩色模式
     */
    private void ColorfulMode() {
        // LinearLayout的隐藏与显示
        linearLayoutGridView.setVisibility(View.VISIBLE);
        linearLayoutGridViewCool.setVisibility(View.GONE);
        linearLayoutGridViewStrode.setVisibility(View.GONE);
    }

    /**
     * 动感效果
     */
    private void CoolMode() {
        // LinearLayout的隐藏与显示
        linearLayoutGridView.setVisibility(View.GONE);
        linearLayoutGridViewCool.setVisibility(View.VISIBLE);
        linearLayoutGridViewStrode.setVisibility(View.GONE);
    }

    /**
     * 获得彩色效果动画
     */
    public List<AnimationDrawable> getColorfulAnim() {
        return colorfulAnim;
    }

    /**
     * 获得频闪效果动画
     */
    public List<AnimationDrawable> getStrobeAnim() {
        return StrobeAnim;
    }

    /**
     * 获得动感效果动画
     */
    public List<AnimationDrawable> getHorseAnim() {
        return HorseAnim;
    }

}
