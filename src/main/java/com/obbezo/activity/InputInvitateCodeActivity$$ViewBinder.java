/*
 * Binds the invite-code screen's four views to fields of the target activity by resource id, and
 * sends clicks on the back frame and the get button to the target's onClick, each through a
 * debouncing listener. unbind clears the same four fields.
 */
package com.obbezo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbezo.R;

public class InputInvitateCodeActivity$$ViewBinder<T extends InputInvitateCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the inflated
    // layout, so bind must run after setContentView.
    view = finder.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onClick'");
    target.flBack = finder.castView(view, R.id.fl_back, "field 'flBack'");
    // ButterKnife's debouncing listener drops a second click that arrives right after the first,
    // so a double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.invitate_code_top_left_diver, "field 'invitateCodeTopLeftDiver'");
    target.invitateCodeTopLeftDiver = finder.castView(view, R.id.invitate_code_top_left_diver, "field 'invitateCodeTopLeftDiver'");
    view = finder.findRequiredView(source, R.id.et_mine, "field 'etMine'");
    target.etMine = finder.castView(view, R.id.et_mine, "field 'etMine'");
    view = finder.findRequiredView(source, R.id.tv_get, "field 'tvGet' and method 'onClick'");
    target.tvGet = finder.castView(view, R.id.tv_get, "field 'tvGet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners that bind set stay on the views.
   */
  @Override public void unbind(T target) {
    target.flBack = null;
    target.invitateCodeTopLeftDiver = null;
    target.etMine = null;
    target.tvGet = null;
  }
}
