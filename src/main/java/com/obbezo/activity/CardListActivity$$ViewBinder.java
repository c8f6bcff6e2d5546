/*
 * Binds the card list screen's views into the fields of a CardListActivity and wires the back and
 * rule views to its click handler; unbind later clears those fields. bind looks up each view by
 * id, casts it into the matching target field and, for the two clickable views only, attaches a
 * listener that forwards the clicked view to onViewClicked. The click handler then tells the two
 * apart by view id.
 */
package com.obbezo.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbezo.R;

public class CardListActivity$$ViewBinder<T extends com.obbezo.activity.CardListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description in its message if the layout has no view
    // with this id, so each bound field is non-null after bind returns.
    view = finder.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onViewClicked'");
    target.flBack = finder.castView(view, R.id.fl_back, "field 'flBack'");
    // ButterKnife's debouncing listener collapses rapid repeated taps into one doClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view and the three below are bound as fields only, with no click listener.
    view = finder.findRequiredView(source, R.id.about_us_top_left_diver, "field 'aboutUsTopLeftDiver'");
    target.aboutUsTopLeftDiver = finder.castView(view, R.id.about_us_top_left_diver, "field 'aboutUsTopLeftDiver'");
    view = finder.findRequiredView(source, R.id.ll_rule, "field 'llRule' and method 'onViewClicked'");
    target.llRule = finder.castView(view, R.id.ll_rule, "field 'llRule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_card, "field 'lvCard'");
    target.lvCard = finder.castView(view, R.id.lv_card, "field 'lvCard'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'rlEmpty'");
    target.rlEmpty = finder.castView(view, R.id.rl_empty, "field 'rlEmpty'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the activity's references to its views once it is unbound.
    target.flBack = null;
    target.aboutUsTopLeftDiver = null;
    target.llRule = null;
    target.lvCard = null;
    target.tvEmpty = null;
    target.rlEmpty = null;
  }
}
