/*
 * Binds DownloadManagerActivity's annotated view fields: for each required id it finds the view in
 * the source, casts it to the field type and assigns it. It also sends ll_back clicks to
 * onViewClicked through a debouncing listener. unbind sets every bound field back to null.
 */
package com.obbezo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.obbezo.R;

public class DownloadManagerActivity$$ViewBinder<T extends DownloadManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.to_claim_back, "field 'toClaimBack'");
    target.toClaimBack = finder.castView(view, R.id.to_claim_back, "field 'toClaimBack'");
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so finish is not triggered twice by rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tab2_top_left_diver, "field 'tab2TopLeftDiver'");
    target.tab2TopLeftDiver = finder.castView(view, R.id.tab2_top_left_diver, "field 'tab2TopLeftDiver'");
    view = finder.findRequiredView(source, R.id.activity_download, "field 'activityDownload'");
    target.activityDownload = finder.castView(view, R.id.activity_download, "field 'activityDownload'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  /**
   * Clears all five bound fields so the target no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.toClaimBack = null;
    target.llBack = null;
    target.tab2TopLeftDiver = null;
    target.activityDownload = null;
    target.listView = null;
  }
}
