/*
 * Cycles a list of strings through two stacked TextViews as a vertical ticker: every interval one
 * view slides up out of sight while the other slides in from below carrying the next string. A
 * Handler message drives the loop, and each handled message shows one item and then posts the next
 * one after interval. Callers supply data with setData before startShowData, and
 * notifyDataSetChanged rereads the same list's size and restarts at its first item. Detaching from
 * the window drops pending messages but keeps isShowing, so reattaching restarts the cycle.
 */
package com.obbezo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbezo.R;

import java.util.List;

public class BroadcastView extends FrameLayout {
    private TranslateAnimation animationIn;
    private TranslateAnimation animationOut;
    private TextView tv1;
    private TextView tv2;
    /**
     * Index of the item on screen. setData and notifyDataSetChanged reset it to -1 so that the
     * first showNext lands on 0.
     */
    private int currentDatumIndex;
    private int maxDatumIndex;
    private boolean isShowing;
    private TextView tvCurrent;
    private TextView tvNext;
    /**
     * Holds 1 or 2 to say which of tv1/tv2 is currently shown, and showNext flips it on each step.
     */
    private int currentShowTextViewId;
    private List<String> datum;
    private static final int WHAT_SHOW_NEXT = 0;

    /**
     * The handler is bound to the Looper of the thread that constructs the view. Each
     * WHAT_SHOW_NEXT message reposts itself, so the loop runs until removeCallbacksAndMessages
     * clears it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_NEXT:
                    showNext();
                    mHandler.sendEmptyMessageDelayed(WHAT_SHOW_NEXT, interval);
                    break;
                default:
                    break;
            }
        }
    };
    private long animationDuration = 300;
    private long interval = 3000;

    public BroadcastView(Context context) {
        this(context, null);
    }

    public BroadcastView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initAnimation();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.layout_broadcast_view, this);
        tv1 = (TextView) view.findViewById(R.id.tv_1);
        tv2 = (TextView) view.findViewById(R.id.tv_2);
    }

    /**
     * Incoming text starts 1.5 of its own height below its place and slides up into it. Outgoing
     * text slides from its place to 1.5 heights above. Both run for animationDuration ms.
     */
    public void initAnimation() {
        animationIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 1.5f
                , Animation.RELATIVE_TO_SELF, 0);
        animationIn.setDuration(animationDuration);

        animationOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, -1.5f);
        animationOut.setDuration(animationDuration);
    }

    /**
     * Advances the index with wraparound, so three items give 0, 1, 2, 0. It then swaps the roles
     * of the two views and animates the swap.
     */
    private void showNext() {
        if (currentDatumIndex == maxDatumIndex) {
            currentDatumIndex = 0;
        } else {
            currentDatumIndex++;
        }

        String nextText = datum.get(currentDatumIndex);

        if (currentShowTextViewId == 1) {
            tvNext = tv2;
            tvCurrent = tv1;
            currentShowTextViewId = 2;
        } else {
            tvNext = tv1;
            tvCurrent = tv2;
            currentShowTextViewId = 1;
        }
        tvNext.startAnimation(animationIn);
        tvCurrent.startAnimation(animationOut);
        tvNext.setText(nextText);
        // The listeners read tvNext and tvCurrent when they fire, so they act on the views chosen
        // by the latest showNext call. The outgoing view is hidden once its slide ends.
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvNext.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvCurrent.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setTextColor(int color) {
        tv1.setTextColor(color);
        tv2.setTextColor(color);
    }

    public void setTextSize(float size) {
        tv1.setTextSize(size);
        tv2.setTextSize(size);
    }

    /**
     * Rebuilds both animations so the new duration applies from the next showNext, which
     * reattaches the listeners.
     */
    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
        initAnimation();
    }

    /**
     * The handler reads this field each time it reposts, so the new value applies from the next
     * step.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setData(List<String> datum) {
        this.datum = datum;
        currentDatumIndex = -1;
        maxDatumIndex = datum.size() - 1;
    }

    /**
     * Restarting while already showing clears pending messages and recurses once with isShowing
     * false. The data must be non-empty and interval must be at least animationDuration; for
     * example, 200 ms with a 300 ms slide is rejected silently. The first message is sent at once,
     * so the first item appears without waiting an interval.
     */
    public void startShowData() {
        if (isShowing) {
            mHandler.removeCallbacksAndMessages(null);
            isShowing = false;
            startShowData();
            return;
        }
        if (datum == null || datum.size() <= 0 || interval < 0 || animationDuration < 0 || interval < animationDuration) {
            return;
        }
        isShowing = true;
        currentShowTextViewId = 1;
        mHandler.sendEmptyMessage(WHAT_SHOW_NEXT);
    }

    /**
     * Keeps the same list reference, so any change must be made to that list in place. If the list
     * is now empty, the loop stays stopped once the pending messages are removed.
     */
    public void notifyDataSetChanged() {
        currentDatumIndex = -1;
        maxDatumIndex = datum.size() - 1;
        mHandler.removeCallbacksAndMessages(null);
        if (maxDatumIndex >= 0) {
            mHandler.sendEmptyMessage(WHAT_SHOW_NEXT);
        }

    }

    /**
     * Resumes only a cycle that was running when the view was detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isShowing) {
            startShowData();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
    }
}
