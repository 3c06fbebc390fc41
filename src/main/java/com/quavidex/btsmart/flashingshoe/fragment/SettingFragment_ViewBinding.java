/*
 * Connects SettingFragment to its inflated layout. The constructor finds each required view by id
 * in the source view and casts it into the matching fragment field. For each clickable id it
 * attaches a debouncing listener that forwards to SettingFragment.onClick, and it keeps those
 * views in this object's own fields because unbind must later remove their listeners. unbind
 * clears the fragment's view fields and these references, and may be called only once per binding.
 */
package com.quavidex.btsmart.flashingshoe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.widget.CheckBoxButton;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private SettingFragment target;

    /**
     * Views holding a click listener, kept only so unbind can detach it. Four of them are also
     * fragment fields; the other six are click targets only.
     */
    private View view2131296617;
    private View view2131296599;
    private View view2131296621;
    private View view2131296596;
    private View view2131296588;
    private View view2131296581;
    private View view2131296625;
    private View view2131296500;
    private View view2131296501;
    private View view2131296498;

    /**
     * Must run on the main thread. Each findRequired call throws if the id is missing from the
     * layout or the view has the wrong type, so binding fails at once rather than leaving a null
     * field.
     */
    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;

        View view;
        // Display-only views are looked up and cast in one step and get no listener.
        target.cb_open = Utils.findRequiredViewAsType(source, R.id.cb_open, "field 'cb_open'", CheckBoxButton.class);
        target.cb_close = Utils.findRequiredViewAsType(source, R.id.cb_close, "field 'cb_close'", CheckBoxButton.class);
        target.cb_call = Utils.findRequiredViewAsType(source, R.id.cb_call, "field 'cb_call'", CheckBoxButton.class);
        target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
        target.tv_yao = Utils.findRequiredViewAsType(source, R.id.tv_yao, "field 'tv_yao'", TextView.class);
        target.tv_random = Utils.findRequiredViewAsType(source, R.id.tv_random, "field 'tv_random'", TextView.class);
        target.tv_colorful = Utils.findRequiredViewAsType(source, R.id.tv_colorful, "field 'tv_colorful'", TextView.class);
        // A view that is both a field and a click target is found once, cast into the field,
        // remembered for unbind and given a listener. The description string names both the field
        // and onClick for the error message.
        view = Utils.findRequiredView(source, R.id.tv_status, "field 'tv_status' and method 'onClick'");
        target.tv_status = Utils.castView(view, R.id.tv_status, "field 'tv_status'", TextView.class);
        view2131296617 = view;
        // DebouncingOnClickListener drops a click that arrives while a previous click is still
        // being debounced, so a fast double tap does not start two screens. doClick then hands the
        // view to onClick, which dispatches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_language, "field 'tv_language' and method 'onClick'");
        target.tv_language = Utils.castView(view, R.id.tv_language, "field 'tv_language'", TextView.class);
        view2131296599 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_version, "field 'tv_version' and method 'onClick'");
        target.tv_version = Utils.castView(view, R.id.tv_version, "field 'tv_version'", TextView.class);
        view2131296621 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exit, "field 'tv_exit' and method 'onClick'");
        target.tv_exit = Utils.castView(view, R.id.tv_exit, "field 'tv_exit'", TextView.class);
        view2131296596 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.img_no = Utils.findRequiredViewAsType(source, R.id.img_no, "field 'img_no'", ImageView.class);
        target.img_random = Utils.findRequiredViewAsType(source, R.id.img_random, "field 'img_random'", ImageView.class);
        target.img_colorful = Utils.findRequiredViewAsType(source, R.id.img_colorful, "field 'img_colorful'", ImageView.class);
        // tv_concet, tv_about, tv_yuyan and the three option rows are click targets only. Nothing
        // is assigned to the fragment; the view is just remembered and wired.
        view = Utils.findRequiredView(source, R.id.tv_concet, "method 'onClick'");
        view2131296588 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_about, "method 'onClick'");
        view2131296581 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_yuyan, "method 'onClick'");
        view2131296625 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Shake-option taps are taken on the rl_ row views. The option labels and check images get
        // no listener of their own here.
        view = Utils.findRequiredView(source, R.id.rl_no, "method 'onClick'");
        view2131296500 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_random, "method 'onClick'");
        view2131296501 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_colorful, "method 'onClick'");
        view2131296498 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

    /**
     * Clearing target first makes a repeated call throw IllegalStateException instead of running
     * twice. The fragment's view fields are then set to null so it holds no views after unbinding,
     * which is why later callbacks in SettingFragment check them for null.
     */
    @Override
    @CallSuper
    public void unbind() {
        SettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cb_open = null;
        target.cb_close = null;
        target.cb_call = null;
        target.tv_no = null;
        target.tv_yao = null;
        target.tv_random = null;
        target.tv_colorful = null;
        target.tv_status = null;
        target.tv_language = null;
        target.tv_version = null;
        target.tv_exit = null;
        target.img_no = null;
        target.img_random = null;
        target.img_colorful = null;

        // Listeners are removed from every remembered view so none of them still reaches the
        // fragment through onClick, and then the references themselves are dropped.
        view2131296617.setOnClickListener(null);
        view2131296617 = null;
        view2131296599.setOnClickListener(null);
        view2131296599 = null;
        view2131296621.setOnClickListener(null);
        view2131296621 = null;
        view2131296596.setOnClickListener(null);
        view2131296596 = null;
        view2131296588.setOnClickListener(null);
        view2131296588 = null;
        view2131296581.setOnClickListener(null);
        view2131296581 = null;
        view2131296625.setOnClickListener(null);
        view2131296625 = null;
        view2131296500.setOnClickListener(null);
        view2131296500 = null;
        view2131296501.setOnClickListener(null);
        view2131296501 = null;
        view2131296498.setOnClickListener(null);
        view2131296498 = null;
    }
}
