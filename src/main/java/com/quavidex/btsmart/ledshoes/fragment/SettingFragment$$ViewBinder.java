/*
 * Connects a SettingFragment to its inflated layout. bind looks up each view by id in the source
 * and casts it to the type of the matching field on the fragment. For clickable views it also
 * installs a listener that forwards the click to the fragment's single onClick method. Fourteen
 * views are stored into fields and ten receive click forwarding; some views do both, some only
 * forward clicks. unbind clears the stored fields again, so bind must run before the fragment
 * touches those fields.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.widget.CheckBoxButton;

/**
 * The type parameter lets any subclass of SettingFragment be bound by this same code, because
 * every access goes through the fields and the onClick method declared on SettingFragment.
 */
public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener captures target rather than view, so
    // reassigning view later leaves earlier listeners unaffected.
    View view;
    // findRequiredView fails with an error that quotes the description string if the id is absent,
    // so every id used here must exist in the inflated layout. castView then converts the found
    // view to the field's type, e.g. cb_open must be a CheckBoxButton, and reports the same
    // description if the view is of another type.
    view = finder.findRequiredView(source, R.id.cb_open, "field 'cb_open'");
    target.cb_open = finder.castView(view, R.id.cb_open, "field 'cb_open'");
    view = finder.findRequiredView(source, R.id.cb_close, "field 'cb_close'");
    target.cb_close = finder.castView(view, R.id.cb_close, "field 'cb_close'");
    view = finder.findRequiredView(source, R.id.cb_call, "field 'cb_call'");
    target.cb_call = finder.castView(view, R.id.cb_call, "field 'cb_call'");
    view = finder.findRequiredView(source, R.id.tv_no, "field 'tv_no'");
    target.tv_no = finder.castView(view, R.id.tv_no, "field 'tv_no'");
    view = finder.findRequiredView(source, R.id.tv_yao, "field 'tv_yao'");
    target.tv_yao = finder.castView(view, R.id.tv_yao, "field 'tv_yao'");
    view = finder.findRequiredView(source, R.id.tv_random, "field 'tv_random'");
    target.tv_random = finder.castView(view, R.id.tv_random, "field 'tv_random'");
    view = finder.findRequiredView(source, R.id.tv_colorful, "field 'tv_colorful'");
    target.tv_colorful = finder.castView(view, R.id.tv_colorful, "field 'tv_colorful'");
    // The description names both the field and the method because this view is stored in tv_status
    // and also forwards its clicks.
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status' and method 'onClick'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
    // DebouncingOnClickListener drops a click that arrives before it has re-enabled itself after
    // an earlier one. It then hands the clicked view to onClick, which dispatches on the view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_language, "field 'tv_language' and method 'onClick'");
    target.tv_language = finder.castView(view, R.id.tv_language, "field 'tv_language'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tv_version' and method 'onClick'");
    target.tv_version = finder.castView(view, R.id.tv_version, "field 'tv_version'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_exit, "field 'tv_exit' and method 'onClick'");
    target.tv_exit = finder.castView(view, R.id.tv_exit, "field 'tv_exit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_no, "field 'img_no'");
    target.img_no = finder.castView(view, R.id.img_no, "field 'img_no'");
    view = finder.findRequiredView(source, R.id.img_random, "field 'img_random'");
    target.img_random = finder.castView(view, R.id.img_random, "field 'img_random'");
    view = finder.findRequiredView(source, R.id.img_colorful, "field 'img_colorful'");
    target.img_colorful = finder.castView(view, R.id.img_colorful, "field 'img_colorful'");
    // From here on, views only get click forwarding and no field assignment, since the fragment
    // declares no field for them.
    view = finder.findRequiredView(source, R.id.tv_concet, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_about, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_yuyan, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_no, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_random, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_colorful, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fourteen fields are cleared, which is why code that runs later, such as the update
   * check's callback, tests tv_version for null. Click listeners stay on the views and keep a
   * reference to target until those views are released.
   */
  @Override
  public void unbind(T target) {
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
  }
}
