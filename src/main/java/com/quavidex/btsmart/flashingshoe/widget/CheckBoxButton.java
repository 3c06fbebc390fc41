package com.quavidex.btsmart.flashingshoe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The settings switch: a CheckBox styled by the layout.
 */
public class CheckBoxButton extends CheckBox {
    public CheckBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
