/*
 * Butter Knife binder for TestAccountActivity. bind looks up thirteen required views by ID in
 * source, casts each to its field type and stores it on target. Five of them (back, tip, submit,
 * time and rank) get debounced click listeners that all call target.onViewClicked. unbind nulls
 * the same thirteen fields, so bind must run first, and unbind releases the activity's view
 * references.
 */
package com.obbezo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbezo.R;

public class TestAccountActivity$$ViewBinder<T extends TestAccountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws, quoting its description, if the ID is absent, and castView does
   * the same if the view's type does not match the field. A layout change that drops or retypes
   * any of these views therefore fails here at bind time rather than later on use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onViewClicked'");
    target.flBack = finder.castView(view, R.id.fl_back, "field 'flBack'");
    // The debouncing listener drops repeat taps that arrive before the main thread runs its posted
    // reset, so a quick double tap calls onViewClicked once. Every clickable view shares this one
    // handler, which tells them apart by ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a field only; no listener is attached.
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
    view = finder.findRequiredView(source, R.id.et_game, "field 'etGame'");
    target.etGame = finder.castView(view, R.id.et_game, "field 'etGame'");
    view = finder.findRequiredView(source, R.id.et_money, "field 'etMoney'");
    target.etMoney = finder.castView(view, R.id.et_money, "field 'etMoney'");
    view = finder.findRequiredView(source, R.id.et_fight, "field 'etFight'");
    target.etFight = finder.castView(view, R.id.et_fight, "field 'etFight'");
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
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.ll_time, "field 'llTime' and method 'onViewClicked'");
    target.llTime = finder.castView(view, R.id.ll_time, "field 'llTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'");
    target.tvRank = finder.castView(view, R.id.tv_rank, "field 'tvRank'");
    view = finder.findRequiredView(source, R.id.ll_rank, "field 'llRank' and method 'onViewClicked'");
    target.llRank = finder.castView(view, R.id.ll_rank, "field 'llRank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.flBack = null;
    target.aboutUsTopLeftDiver = null;
    target.llTip = null;
    target.rlTitle = null;
    target.etGame = null;
    target.etMoney = null;
    target.etFight = null;
    target.btnSubmit = null;
    target.cardView = null;
    target.tvTime = null;
    target.llTime = null;
    target.tvRank = null;
    target.llRank = null;
  }
}
