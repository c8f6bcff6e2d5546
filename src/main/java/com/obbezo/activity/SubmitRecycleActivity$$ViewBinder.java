/*
 * Wires the views of SubmitRecycleActivity's layout into its fields and sends clicks on four of
 * them to one handler. bind looks up each id in the source view and throws with the given
 * description if the id is absent. It then casts the view into the matching field. For fl_back,
 * ll_tip, tv_platform and btn_submit it also attaches a debouncing listener that forwards the
 * clicked view to onViewClicked. unbind nulls the same twelve fields, so bind must have run before
 * any of them is read.
 */
package com.obbezo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbezo.R;

public class SubmitRecycleActivity$$ViewBinder<T extends com.obbezo.activity.SubmitRecycleActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so an error for a missing view says
    // which binding needed it.
    view = finder.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onViewClicked'");
    target.flBack = finder.castView(view, R.id.fl_back, "field 'flBack'");
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap on back or
    // submit reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same method, and onViewClicked tells them apart by view id.
        target.onViewClicked(p0);
      }
    });
    // Views with no click binding are only looked up, cast and stored.
    view = finder.findRequiredView(source, R.id.about_us_top_left_diver, "field 'aboutUsTopLeftDiver'");
    target.aboutUsTopLeftDiver = finder.castView(view, R.id.about_us_top_left_diver, "field 'aboutUsTopLeftDiver'");
    view = finder.findRequiredView(source, R.id.ll_tip, "field 'llTip' and method 'onViewClicked'");
    target.llTip = finder.castView(view, R.id.ll_tip, "field 'llTip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
    view = finder.findRequiredView(source, R.id.tv_platform, "field 'tvPlatform' and method 'onViewClicked'");
    target.tvPlatform = finder.castView(view, R.id.tv_platform, "field 'tvPlatform'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_game, "field 'etGame'");
    target.etGame = finder.castView(view, R.id.et_game, "field 'etGame'");
    view = finder.findRequiredView(source, R.id.et_role, "field 'etRole'");
    target.etRole = finder.castView(view, R.id.et_role, "field 'etRole'");
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.et_area, "field 'etArea'");
    target.etArea = finder.castView(view, R.id.et_area, "field 'etArea'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.card_view, "field 'cardView'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields set in bind. The listeners attached in bind stay on the views
    // themselves.
    target.flBack = null;
    target.aboutUsTopLeftDiver = null;
    target.llTip = null;
    target.rlTitle = null;
    target.tvPlatform = null;
    target.etGame = null;
    target.etRole = null;
    target.etAccount = null;
    target.etPwd = null;
    target.etArea = null;
    target.btnSubmit = null;
    target.cardView = null;
  }
}
