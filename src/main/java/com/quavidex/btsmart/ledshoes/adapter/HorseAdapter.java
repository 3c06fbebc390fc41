/*
 * Grid adapter for a set of animated patterns in which only the cell at colorfulPosition animates.
 * Cell 0 shows the img_animation_horse resource and keeps its AnimationDrawable in drawable, so
 * setColorfulPosition can start or stop it at once. Cells 1 and up display the list's
 * AnimationDrawable for that index. Labels are read once from the coolName string array and picked
 * by position.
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

public class HorseAdapter extends AbstractTAdapter<AnimationDrawable, HorseAdapter.ColorfulHolder> {

    private String[] coolName = null;
    private AnimationDrawable drawable, anim;
    private int colorfulPosition = -1;

    public HorseAdapter(Context context, List<AnimationDrawable> list) {
        super(context, list);
    }

    /**
     * 设置跑马
     *
     * @param position 选中的position
     */
    public void setColorfulPosition(int position) {
        // Starting or stopping happens only for the cell-0 drawable; other cells follow
        // colorfulPosition the next time they are bound, since no refresh is triggered here.
        if (drawable != null) {
            if (position == 0) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }
        colorfulPosition = position;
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
    protected void bindEvent(ColorfulHolder holder, int position) {
        ViewGroup.LayoutParams lp = holder.imgColorful.getLayoutParams();
        // The image view becomes a square whose sides both get DensityUtil.DipToPixels for 96, and
        // FIT_XY stretches the picture to fill it.
        int px2dip = DensityUtil.DipToPixels(mContext, 96);
        lp.height = px2dip;
        lp.width = px2dip;
        holder.imgColorful.setLayoutParams(lp);
        holder.imgColorful.setScaleType(ImageView.ScaleType.FIT_XY);

        if (coolName == null) {
            coolName = mContext.getResources().getStringArray(R.array.coolName);
        }

        if (position > 0) {
            // Binding any cell past index 8 stops the cell-0 animation and rewinds it to its first
            // frame, unless cell 0 is the chosen one, which keeps animating.
            if (drawable != null && position > 8 && colorfulPosition != 0) {
                drawable.stop();
                drawable.selectDrawable(0);
            }
            // anim ends up holding the drawable of whichever cell was bound last.
            anim = mDataLists.get(position);
            holder.imgColorful.setImageDrawable(anim);

            if (colorfulPosition == position) {
                anim.start();
            } else {
                anim.stop();
            }
        } else {
            holder.imgColorful.setImageResource(R.drawable.img_animation_horse);
            // getDrawable must return an AnimationDrawable, so the resource has to be an
            // animation-list; the list's own element 0 is never shown and only counts toward
            // getCount.
            drawable = (AnimationDrawable) holder.imgColorful.getDrawable();
            if (colorfulPosition == 0) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }
        // coolName must have an entry for every position the list counts, or this index throws.
        holder.tvName.setText(coolName[position]);
    }


    protected static class ColorfulHolder extends BaseHolder {
        @Bind(R.id.img_colorful)
        ImageView imgColorful;
        @Bind(R.id.tv_name_color)
        TextView tvName;

        public ColorfulHolder(View view) {
            super(view);
        }
    }
}
