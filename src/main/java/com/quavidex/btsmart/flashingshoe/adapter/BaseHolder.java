/*
 * Binds a subclass's annotated view fields to the given row with ButterKnife.
 */
package com.quavidex.btsmart.flashingshoe.adapter;

import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseHolder {
    public BaseHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
