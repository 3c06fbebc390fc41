/*
 * Fills a grid of light effect cells, each backed by an AnimationDrawable. Every image is sized to
 * a 96 dp square, labelled from the colorName array, and animated only while its position equals
 * colorfulPosition. Position 0 shows the img_animation_strobe resource and keeps that drawable in
 * the drawable field, so setColorfulPosition can start or stop it at once. Other positions take
 * their drawable from the list and are only started or stopped inside bindEvent, so a new
 * selection reaches them only when they are bound again.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.utils.DensityUtil;

import java.util.List;

/**
 * 霓虹灯适配器
 */
public class StrobeAdapter extends AbstractTAdapter<AnimationDrawable, StrobeAdapter.ColorfulHolder> {

    private AnimationDrawable anim, drawable;
    private String[] colorName = null;
    /**
     * With the starting value of -1 no position matches, so every cell's animation is stopped when
     * it is bound.
     */
    private int colorfulPosition = -1;

    public void setColorfulPosition(int colorfulPosition) {
        // Only the position-0 animation is controlled here, and drawable stays null until position
        // 0 has been bound once.
        if (drawable != null) {
            if (colorfulPosition == 0) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }
        this.colorfulPosition = colorfulPosition;
    }

    public StrobeAdapter(Context mContext, List<AnimationDrawable> mDataLists) {
        super(mContext, mDataLists);
    }

    @Override
    protected ColorfulHolder getHolder(View v) {
        return new ColorfulHolder(v);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_gridview_colorful;
    }

    @Override
    protected void bindEvent(final ColorfulHolder holder, final int position) {
        //设置灯片高度等于宽度，保证是正方形
        ViewGroup.LayoutParams lp = holder.imgColorful.getLayoutParams();
        // Width and height both get this value, which is 96 dp converted to pixels for the screen
        // density.
        int px2dip = DensityUtil.DipToPixels(mContext, 96);
        lp.height = px2dip;
        lp.width = px2dip;
        holder.imgColorful.setLayoutParams(lp);
        holder.imgColorful.setScaleType(ImageView.ScaleType.FIT_XY);
        //灯光名称
        if (colorName == null) {
            // The array is loaded once and then reused. Names are read at index position + 11, so
            // position 0 shows entry 11 and the array needs at least 11 more entries than there
            // are cells.
            colorName = mContext.getResources().getStringArray(R.array.colorName);
        }
        //灯光
        if (position > 0) {
            // Binding any position above 8 stops the position-0 animation and rewinds it to its
            // first frame.
            if (drawable != null && position > 8) {
                drawable.stop();
                drawable.selectDrawable(0);
            }
            anim = mDataLists.get(position);
            holder.imgColorful.setImageDrawable(anim);
            if (colorfulPosition == position) {
                //判断模拟灯是否被选中
                anim.start();
            } else {
                anim.stop();
            }
        } else {
            holder.imgColorful.setImageResource(R.drawable.img_animation_strobe);
            // The cast requires img_animation_strobe to load as an AnimationDrawable, and the
            // drawable is kept so setColorfulPosition can reach it later.
            drawable = (AnimationDrawable) holder.imgColorful.getDrawable();
            if (colorfulPosition == 0) {
                //判断模拟灯是否被选中
                drawable.start();
            } else {
                drawable.stop();
            }
        }
        //名称
        holder.tvName.setText(colorName[position + 11]);
    }

    protected static class ColorfulHolder extends BaseHolder {
        @Bind(R.id.img_colorful)
        ImageView imgColorful;
        @Bind(R.id.tv_name_color)
        TextView tvName;

        public ColorfulHolder(View itemView) {
            super(itemView);
        }
    }
}
