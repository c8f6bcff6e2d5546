/*
 * Connects RecycleFragment's nine view fields to views in its layout and routes clicks on the two
 * platform images to the fragment's onClick. bind looks up each id in the source through the
 * finder, which fails when a required view is absent, then casts the view to the field's type.
 * unbind sets the same nine fields back to null.
 */
package com.obbezo.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbezo.R;

public class RecycleFragment$$ViewBinder<T extends RecycleFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycle_top_img, "field 'recycleTopImg'");
    target.recycleTopImg = finder.castView(view, R.id.recycle_top_img, "field 'recycleTopImg'");
    view = finder.findRequiredView(source, R.id.iv_official, "field 'ivOfficial'");
    target.ivOfficial = finder.castView(view, R.id.iv_official, "field 'ivOfficial'");
    view = finder.findRequiredView(source, R.id.iv_other, "field 'ivOther'");
    target.ivOther = finder.castView(view, R.id.iv_other, "field 'ivOther'");
    view = finder.findRequiredView(source, R.id.card_official, "field 'cardOfficial'");
    target.cardOfficial = finder.castView(view, R.id.card_official, "field 'cardOfficial'");
    view = finder.findRequiredView(source, R.id.card_other, "field 'cardOther'");
    target.cardOther = finder.castView(view, R.id.card_other, "field 'cardOther'");
    view = finder.findRequiredView(source, R.id.tv_offi, "field 'tvOffi'");
    target.tvOffi = finder.castView(view, R.id.tv_offi, "field 'tvOffi'");
    view = finder.findRequiredView(source, R.id.tv_oth, "field 'tvOth'");
    target.tvOth = finder.castView(view, R.id.tv_oth, "field 'tvOth'");
    // The description names both the field and the onClick method, so a missing view reports both
    // uses.
    view = finder.findRequiredView(source, R.id.iv_other_platform, "field 'ivOtherPlatform' and method 'onClick'");
    target.ivOtherPlatform = finder.castView(view, R.id.iv_other_platform, "field 'ivOtherPlatform'");
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding the click to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_official_platform, "field 'ivOfficialPlatform' and method 'onClick'");
    target.ivOfficialPlatform = finder.castView(view, R.id.iv_official_platform, "field 'ivOfficialPlatform'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only clears the field references; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.recycleTopImg = null;
    target.ivOfficial = null;
    target.ivOther = null;
    target.cardOfficial = null;
    target.cardOther = null;
    target.tvOffi = null;
    target.tvOth = null;
    target.ivOtherPlatform = null;
    target.ivOfficialPlatform = null;
  }
}
