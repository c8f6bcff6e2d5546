/*
 * Connects the view fields of SaveCodeGetedFragment to views in the inflated layout, and clears
 * them again. bind looks up seven ids, casts each view to its field's declared type and assigns
 * it. unbind sets the same seven fields to null. Any view field added to the fragment therefore
 * needs a matching line in both methods.
 */
package com.obbezo.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.view.pullview.AbPullToRefreshView;
import com.obbezo.R;

public class SaveCodeGetedFragment$$ViewBinder<T extends com.obbezo.fragment.SaveCodeGetedFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is missing from source, so
   * each listed id must exist in the fragment's layout. castView then converts the found view to
   * the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.save_code_box_listview, "field 'saveCodeBoxListview'");
    target.saveCodeBoxListview = finder.castView(view, R.id.save_code_box_listview, "field 'saveCodeBoxListview'");
    view = finder.findRequiredView(source, R.id.mPullRefreshView, "field 'mRefreshView'");
    target.mRefreshView = finder.castView(view, R.id.mPullRefreshView, "field 'mRefreshView'");
    view = finder.findRequiredView(source, R.id.ll_normal, "field 'llNormal'");
    target.llNormal = finder.castView(view, R.id.ll_normal, "field 'llNormal'");
    view = finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh'");
    target.btnRefresh = finder.castView(view, R.id.btn_refresh, "field 'btnRefresh'");
    view = finder.findRequiredView(source, R.id.fl_Fail, "field 'flNetError'");
    target.flNetError = finder.castView(view, R.id.fl_Fail, "field 'flNetError'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'rlEmpty'");
    target.rlEmpty = finder.castView(view, R.id.rl_empty, "field 'rlEmpty'");
  }

  @Override public void unbind(T target) {
    target.saveCodeBoxListview = null;
    target.mRefreshView = null;
    target.llNormal = null;
    target.btnRefresh = null;
    target.flNetError = null;
    target.tvEmpty = null;
    target.rlEmpty = null;
  }
}
