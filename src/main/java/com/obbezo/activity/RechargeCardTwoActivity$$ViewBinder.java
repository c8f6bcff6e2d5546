/*
 * Binds six views from the layout into RechargeCardTwoActivity's fields and sends clicks on three
 * of them to its onViewClicked, as ButterKnife's generated binder. bind must run after the layout
 * is set, because every lookup is required. unbind later clears the same fields.
 */
package com.obbezo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbezo.R;
import com.obbezo.widget.MyListView;

public class RechargeCardTwoActivity$$ViewBinder<T extends RechargeCardTwoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup names the field and method in its description string, which ButterKnife
   * uses in the error when the id is missing. castView then casts the view to the field's declared
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onViewClicked'");
    target.flBack = finder.castView(view, R.id.fl_back, "field 'flBack'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The divider is bound only as a field and gets no click listener.
    view = finder.findRequiredView(source, R.id.about_us_top_left_diver, "field 'aboutUsTopLeftDiver'");
    target.aboutUsTopLeftDiver = finder.castView(view, R.id.about_us_top_left_diver, "field 'aboutUsTopLeftDiver'");
    view = finder.findRequiredView(source, R.id.ll_rule, "field 'llRule' and method 'onViewClicked'");
    target.llRule = finder.castView(view, R.id.ll_rule, "field 'llRule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The account field and the list get no listeners here, because the activity sets up list item
    // clicks itself.
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.myListview, "field 'myListview'");
    target.myListview = finder.castView(view, R.id.myListview, "field 'myListview'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls exactly the six fields that bind sets. Listeners already attached to the views are left
   * as they are.
   */
  @Override public void unbind(T target) {
    target.flBack = null;
    target.aboutUsTopLeftDiver = null;
    target.llRule = null;
    target.etAccount = null;
    target.myListview = null;
    target.btnOk = null;
  }
}
