/*
 * Binds the views of ClaimingPayActivity's layout into the target's fields and forwards clicks on
 * three of them (back, detail image, next button) to the target's onClick. bind must run after the
 * layout is in place, because every lookup goes through the finder against source; unbind then
 * nulls the same sixteen fields that bind assigned.
 */
package com.obbezo.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbezo.R;

/**
 * The type parameter lets the same binder fill any subclass of ClaimingPayActivity, since it only
 * touches fields declared there.
 */
public class ClaimingPayActivity$$ViewBinder<T extends ClaimingPayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws with its description string when the ID is absent from source, so
   * a layout lacking any of these sixteen IDs fails here rather than later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method because this one view feeds the field
    // and also gets a click listener below.
    view = finder.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onClick'");
    target.flBack = finder.castView(view, R.id.fl_back, "field 'flBack'");
    // The debouncing listener suppresses rapid repeat taps; target is final so the anonymous class
    // can capture it, and target.onClick decides what to do from the view's ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The single view variable is reused for every lookup; castView reports a mismatch between the
    // layout's view type and the field's type using the given description.
    view = finder.findRequiredView(source, R.id.about_us_top_left_diver, "field 'aboutUsTopLeftDiver'");
    target.aboutUsTopLeftDiver = finder.castView(view, R.id.about_us_top_left_diver, "field 'aboutUsTopLeftDiver'");
    view = finder.findRequiredView(source, R.id.iv_game, "field 'ivGame'");
    target.ivGame = finder.castView(view, R.id.iv_game, "field 'ivGame'");
    view = finder.findRequiredView(source, R.id.tv_game, "field 'tvGame'");
    target.tvGame = finder.castView(view, R.id.tv_game, "field 'tvGame'");
    view = finder.findRequiredView(source, R.id.tv_region, "field 'tvRegion'");
    target.tvRegion = finder.castView(view, R.id.tv_region, "field 'tvRegion'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tv_platform, "field 'tvPlatform'");
    target.tvPlatform = finder.castView(view, R.id.tv_platform, "field 'tvPlatform'");
    view = finder.findRequiredView(source, R.id.tv_recharge_money, "field 'tvRechargeMoney'");
    target.tvRechargeMoney = finder.castView(view, R.id.tv_recharge_money, "field 'tvRechargeMoney'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tvArea'");
    target.tvArea = finder.castView(view, R.id.tv_area, "field 'tvArea'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.iv_detail, "field 'ivDetail' and method 'onClick'");
    target.ivDetail = finder.castView(view, R.id.iv_detail, "field 'ivDetail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_left_money, "field 'tvLeftMoney'");
    target.tvLeftMoney = finder.castView(view, R.id.tv_left_money, "field 'tvLeftMoney'");
    // ivPoint is bound without a listener here; its click handler is attached separately in the
    // activity's onCreate.
    view = finder.findRequiredView(source, R.id.iv_point, "field 'ivPoint'");
    target.ivPoint = finder.castView(view, R.id.iv_point, "field 'ivPoint'");
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay'");
    target.tvPay = finder.castView(view, R.id.tv_pay, "field 'tvPay'");
    // btnNext is a TextView in the field type, yet it still takes clicks like the two image and
    // frame views above.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_img, "field 'rlImg'");
    target.rlImg = finder.castView(view, R.id.rl_img, "field 'rlImg'");
  }

  /**
   * Only the field references are cleared; listeners set during bind stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.flBack = null;
    target.aboutUsTopLeftDiver = null;
    target.ivGame = null;
    target.tvGame = null;
    target.tvRegion = null;
    target.tvMoney = null;
    target.tvPlatform = null;
    target.tvRechargeMoney = null;
    target.tvArea = null;
    target.tvTime = null;
    target.ivDetail = null;
    target.tvLeftMoney = null;
    target.ivPoint = null;
    target.tvPay = null;
    target.btnNext = null;
    target.rlImg = null;
  }
}
