/*
 * Grid adapter for selectable horse animations. Row 0 always shows the animation from the
 * img_animation_horse resource, and later rows show the AnimationDrawable at their list index.
 * colorfulPosition marks the chosen row, whose animation runs while the rest stay stopped.
 * setColorfulPosition starts or stops row 0's drawable at once and records the choice for later
 * binds. Labels come from the coolName string array by position.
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

public class HorseAdapter extends AbstractTAdapter<AnimationDrawable, HorseAdapter.ColorfulHolder> {
    private AnimationDrawable anim;
    /**
     * Row 0's drawable, which stays null until that row is first bound; setColorfulPosition drives
     * it directly.
     */
    private AnimationDrawable drawable;
    private String[] coolName = null;
    /**
     * -1 means nothing is chosen, so every animation is stopped when its row is bound.
     */
    private int colorfulPosition = -1;

    public HorseAdapter(Context context, List<AnimationDrawable> lists) {
        super(context, lists);
    }

    public void setColorfulPosition(int colorfulPosition) {
        if (drawable != null) {
            if (colorfulPosition == 0) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }
        this.colorfulPosition = colorfulPosition;

    }

    @Override
    protected ColorfulHolder getHolder(View view) {
        return new ColorfulHolder(view);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_gridview_colorful;
    }

    @Override
    protected void bindEvent(ColorfulHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.imgColorful.getLayoutParams();
        // Each cell is forced square at the pixel size DensityUtil gives for 96, and its frames
        // are stretched to fill it.
        params.width = params.height = DensityUtil.DipToPixels(mContext, 96);
        holder.imgColorful.setLayoutParams(params);
        holder.imgColorful.setScaleType(ImageView.ScaleType.FIT_XY);
        if (coolName == null) {
            coolName = mContext.getResources().getStringArray(R.array.coolName);
        }
        if (position > 0) {
            // The first item keeps animating while it is the chosen one.
            if (drawable != null && colorfulPosition != 0) {
                if (position > 8) {// 重置第一项的动画
                    // When another row is chosen, binding row 9 or any later row stops row 0 and
                    // rewinds it to its first frame.
                    drawable.stop();
                    drawable.selectDrawable(0);
                }
            }
            // List element 0 is never shown, because row 0 uses the resource drawable instead.
            anim = mDataLists.get(position);
            holder.imgColorful.setImageDrawable(anim);
            if (colorfulPosition == position) {
                anim.start();
            } else {
                anim.stop();
            }
        } else {
            holder.imgColorful.setImageResource(R.drawable.img_animation_horse);
            drawable = (AnimationDrawable) holder.imgColorful.getDrawable();
            if (colorfulPosition == 0) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }
        // coolName needs an entry for every position, or this index throws.
        holder.tvName.setText(coolName[position]);
    }

    protected static class ColorfulHolder extends BaseHolder {
        @BindView(R.id.img_colorful)
        ImageView imgColorful;
        @BindView(R.id.tv_name_color)
        TextView tvName;
        public ColorfulHolder(View itemView) {
            super(itemView);
        }
    }
}
