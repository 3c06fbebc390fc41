/*
 * Shows a grid of animated color tiles. Position 0 uses a strobe animation loaded from a drawable
 * resource, and every other position uses the AnimationDrawable at that index in the data list.
 * colorfulPosition marks the selected tile: that tile's animation is started when bound, and all
 * the others are stopped. setColorfulPosition also starts or stops the position-0 strobe directly.
 * Each label is taken from the colorName string array, offset by 11.
 */
package com.quavidex.btsmart.flashingshoe.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.utils.DensityUtil;

import java.util.List;

public class StrobeAdapter extends AbstractTAdapter<AnimationDrawable, StrobeAdapter.ColorfulHolder> {

    /**
     * drawable holds the position-0 strobe and is captured only when that row is bound, so it
     * stays null until then. anim holds the last non-zero tile that was bound.
     */
    private AnimationDrawable drawable, anim;
    private String[] colorName = null;
    /**
     * -1 selects no tile, so every animation is stopped as it is bound.
     */
    private int colorfulPosition = -1;

    public StrobeAdapter(Context context, List<AnimationDrawable> data) {
        super(context, data);
    }

    /**
     * Only the position-0 strobe reacts here at once; other tiles pick up the new selection when
     * they are bound again.
     */
    public void setColorfulPosition(int position) {

        if (null != drawable) {
            if (position == 0) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }
        this.colorfulPosition = position;

    }

    @Override
    protected ColorfulHolder getHolder(View view) {
        return new ColorfulHolder(view);
    }

    @Override
    protected void bindEvent(ColorfulHolder holder, final int position) {

        ViewGroup.LayoutParams layoutParams = holder.imgColorful.getLayoutParams();
        // Forces a square tile 96 dip wide, converted to pixels by DensityUtil.
        layoutParams.width = layoutParams.height = DensityUtil.DipToPixels(mContext, 96);
        holder.imgColorful.setLayoutParams(layoutParams);
        holder.imgColorful.setScaleType(ImageView.ScaleType.FIT_XY);

        // The array is loaded once, on the first bind, and reused afterwards.
        if (null == colorName) {
            colorName = mContext.getResources().getStringArray(R.array.colorName);
        }
        if (position > 0) {
            // Binding any position above 8 stops the position-0 strobe and resets it to its first
            // frame.
            if (null != drawable && position > 8) {
                drawable.stop();
                drawable.selectDrawable(0);
            }
            anim = mDataLists.get(position);
            holder.imgColorful.setImageDrawable(anim);
            if (colorfulPosition == position) {
                anim.start();
            } else {
                anim.stop();
            }

        } else {
            holder.imgColorful.setImageResource(R.drawable.img_animation_strobe);
            drawable = (AnimationDrawable) holder.imgColorful.getDrawable();
            if (colorfulPosition == 0) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }

        // Position p shows colorName[p + 11], so position 0 shows index 11. The array needs at
        // least data size plus 11 entries.
        holder.tvName.setText(colorName[position + 11]);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_gridview_colorful;
    }

    protected static class ColorfulHolder extends BaseHolder {
        @BindView(R.id.img_colorful)
        ImageView imgColorful;

        @BindView(R.id.tv_name_color)
        TextView tvName;

        public ColorfulHolder(View view) {
            super(view);
        }
    }
}
