/*
 * Wires PersonalCardActivity's annotated fields to the views in its layout and clears them again.
 * bind looks up eleven views by id from source, casts each to its field's type and stores it on
 * target. Only the head image row also gets a click handler, which forwards to target.onClick().
 * unbind sets the same eleven fields back to null, so the two lists must stay in step when a
 * binding is added or removed.
 */
package com.obbezo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbezo.R;

public class PersonalCardActivity$$ViewBinder<T extends PersonalCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from
    // source, so binding stops at the first missing view. castView then narrows the found View to
    // the field's declared type.
    view = finder.findRequiredView(source, R.id.personal_card_back, "field 'personalCardBack'");
    target.personalCardBack = finder.castView(view, R.id.personal_card_back, "field 'personalCardBack'");
    view = finder.findRequiredView(source, R.id.personal_card_top_left_diver, "field 'personalCardTopLeftDiver'");
    target.personalCardTopLeftDiver = finder.castView(view, R.id.personal_card_top_left_diver, "field 'personalCardTopLeftDiver'");
    view = finder.findRequiredView(source, R.id.personal_card_head_img_right, "field 'personalCardHeadImgRight'");
    target.personalCardHeadImgRight = finder.castView(view, R.id.personal_card_head_img_right, "field 'personalCardHeadImgRight'");
    view = finder.findRequiredView(source, R.id.head_img_layout, "field 'headImgLayout' and method 'onClick'");
    target.headImgLayout = finder.castView(view, R.id.head_img_layout, "field 'headImgLayout'");
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // dispatched, so a fast double tap reaches target.onClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_card_userName, "field 'personalCardUserName'");
    target.personalCardUserName = finder.castView(view, R.id.personal_card_userName, "field 'personalCardUserName'");
    view = finder.findRequiredView(source, R.id.personal_card_head_img, "field 'personalCardHeadImg'");
    target.personalCardHeadImg = finder.castView(view, R.id.personal_card_head_img, "field 'personalCardHeadImg'");
    view = finder.findRequiredView(source, R.id.nickname_layout, "field 'nicknameLayout'");
    target.nicknameLayout = finder.castView(view, R.id.nickname_layout, "field 'nicknameLayout'");
    view = finder.findRequiredView(source, R.id.personal_card_password_layout, "field 'personalCardPasswordLayout'");
    target.personalCardPasswordLayout = finder.castView(view, R.id.personal_card_password_layout, "field 'personalCardPasswordLayout'");
    view = finder.findRequiredView(source, R.id.personal_card_payment_password_layout, "field 'personalCardPaymentPasswordLayout'");
    target.personalCardPaymentPasswordLayout = finder.castView(view, R.id.personal_card_payment_password_layout, "field 'personalCardPaymentPasswordLayout'");
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'btnExit'");
    target.btnExit = finder.castView(view, R.id.btn_exit, "field 'btnExit'");
    view = finder.findRequiredView(source, R.id.iv_header, "field 'ivHeader'");
    target.ivHeader = finder.castView(view, R.id.iv_header, "field 'ivHeader'");
  }

  @Override public void unbind(T target) {
    // Nulling each field releases the views; after this the activity's fields read null until bind
    // runs again.
    target.personalCardBack = null;
    target.personalCardTopLeftDiver = null;
    target.personalCardHeadImgRight = null;
    target.headImgLayout = null;
    target.personalCardUserName = null;
    target.personalCardHeadImg = null;
    target.nicknameLayout = null;
    target.personalCardPasswordLayout = null;
    target.personalCardPaymentPasswordLayout = null;
    target.btnExit = null;
    target.ivHeader = null;
  }
}
