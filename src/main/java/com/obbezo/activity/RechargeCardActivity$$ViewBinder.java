/*
 * Binds RechargeCardActivity's six annotated fields to layout views and routes clicks on three of
 * them, the back area, the rule row and the submit button, to the single target.onClick(View).
 * That method tells them apart by the clicked view's id. unbind clears the same six fields.
 */
package com.obbezo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbezo.R;

public class RechargeCardActivity$$ViewBinder<T extends RechargeCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing id reports which binding
    // failed; the view found here is reused for the click listener below.
    view = finder.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onClick'");
    target.flBack = finder.castView(view, R.id.fl_back, "field 'flBack'");
    // Setting a click listener also makes the view clickable, and p0 is the clicked view, which
    // onClick switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about_us_top_left_diver, "field 'aboutUsTopLeftDiver'");
    target.aboutUsTopLeftDiver = finder.castView(view, R.id.about_us_top_left_diver, "field 'aboutUsTopLeftDiver'");
    view = finder.findRequiredView(source, R.id.ll_rule, "field 'llRule' and method 'onClick'");
    target.llRule = finder.castView(view, R.id.ll_rule, "field 'llRule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_user_edit, "field 'loginUserEdit'");
    target.loginUserEdit = finder.castView(view, R.id.login_user_edit, "field 'loginUserEdit'");
    view = finder.findRequiredView(source, R.id.login_password_edit, "field 'loginPasswordEdit'");
    target.loginPasswordEdit = finder.castView(view, R.id.login_password_edit, "field 'loginPasswordEdit'");
    view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
    // This listener is what first makes the submit button clickable; the activity's text watcher
    // later turns clickability off and on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.flBack = null;
    target.aboutUsTopLeftDiver = null;
    target.llRule = null;
    target.loginUserEdit = null;
    target.loginPasswordEdit = null;
    target.loginBtn = null;
  }
}
