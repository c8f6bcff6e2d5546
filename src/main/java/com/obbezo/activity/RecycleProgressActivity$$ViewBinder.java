/*
 * Connects RecycleProgressActivity's annotated view fields to the inflated layout and releases
 * them again. bind looks up each required view by id in source through the Butter Knife finder,
 * casts it to the field's type and assigns it to target. The back view also gets a click listener
 * that calls target.onViewClicked. unbind nulls the same seven fields, so the activity holds no
 * view references afterwards.
 */
package com.obbezo.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyachi.stepview.VerticalStepView;
import com.obbezo.R;

public class RecycleProgressActivity$$ViewBinder<T extends RecycleProgressActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is not found in source, and the description string is
        // used in that error. Every one of these seven ids must therefore exist in the layout
        // being bound.
        view = finder.findRequiredView(source, R.id.login_back, "field 'loginBack' and method 'onViewClicked'");
        target.loginBack = finder.castView(view, R.id.login_back, "field 'loginBack'");
        // DebouncingOnClickListener drops a second click that arrives before the first one is
        // handled, so a quick double tap on back calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.login_top_left_diver, "field 'loginTopLeftDiver'");
        target.loginTopLeftDiver = finder.castView(view, R.id.login_top_left_diver, "field 'loginTopLeftDiver'");
        view = finder.findRequiredView(source, R.id.step_view, "field 'stepView'");
        target.stepView = finder.castView(view, R.id.step_view, "field 'stepView'");
        view = finder.findRequiredView(source, R.id.rvTrace, "field 'rvTrace'");
        target.rvTrace = finder.castView(view, R.id.rvTrace, "field 'rvTrace'");
        view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
        target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
        view = finder.findRequiredView(source, R.id.rl_empty, "field 'rlEmpty'");
        target.rlEmpty = finder.castView(view, R.id.rl_empty, "field 'rlEmpty'");
        view = finder.findRequiredView(source, R.id.ll_progress, "field 'llProgress'");
        target.llProgress = finder.castView(view, R.id.ll_progress, "field 'llProgress'");
    }


    @Override
    public void unbind(T target) {
        target.loginBack = null;
        target.loginTopLeftDiver = null;
        target.stepView = null;
        target.rvTrace = null;
        target.tvEmpty = null;
        target.rlEmpty = null;
        target.llProgress = null;
    }
}
