/*
 * Fades a title TextView in or out as a list or scroll view moves past the height of a reference
 * view. init waits for the reference view's first layout, records its height and only then
 * attaches a scroll listener, so offsets are compared against a real height. Each scroll event
 * goes to handleTitleAnim, which picks the show or hide path. The state field keeps a path from
 * re-running while the title is already in that state. Each path runs a reusable alpha animator,
 * toggles the optional split line and notifies the optional listener.
 */
package com.cytavel.userbundle.business.menu.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.publicbundle.util.StringUtils2;

public class UserTitleHelper {
    private final int TITLE_DEFAULT_STATE = -1;
    private final int TITLE_SHOW_STATE = 1;
    private final int TITLE_HIDE_STATE = 2;

    /**
     * Starts at the default state, so the first show or hide call always runs, whichever it is.
     */
    private int state = TITLE_DEFAULT_STATE;
    /**
     * Read once after the reference view's first layout; scroll offsets at or below it keep the
     * title hidden.
     */
    private int mReferHeight;
    /**
     * Running sum of RecyclerView dy values, because that listener reports only per-event deltas;
     * it is never reset here.
     */
    private int overallYScroll;
    private ObjectAnimator showTtileAnima;
    private ObjectAnimator hideTtileAnima;
    /**
     * 用于当滑动到某个区域时需要显示标题
     */
    private View mReferView;
    /**
     * 根据滑动距离动态浮现隐藏的标题
     */
    private TextView mTitleTv;
    /**
     * 滑动监听控件
     */
    private View mSrcollView;
    /**
     * 正在标题下方的分割线
     */
    private View bottomSplitView;
    private String mTitleText;

    private OnTitleScrollListener mListener;

    public UserTitleHelper(TextView titleTv, View referView, View scrollView, View splitView) {
        mReferView = referView;
        mTitleTv = titleTv;
        mSrcollView = scrollView;
        bottomSplitView = splitView;
    }

    private void addListenerToScrollView() {
        // Only RecyclerView and NestedScrollView get a listener; any other view type leaves the
        // title untouched.
        if (mSrcollView instanceof RecyclerView) {
            ((RecyclerView) mSrcollView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    overallYScroll = overallYScroll + dy;
                    handleTitleAnim(overallYScroll);
                }
            });
        } else if (mSrcollView instanceof NestedScrollView) {
            ((NestedScrollView) mSrcollView).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // NestedScrollView reports the absolute offset, so no accumulation is needed.
                    handleTitleAnim(scrollY);
                }
            });
        }
    }

    private void handleTitleAnim(int scrollY) {
        // Example: with a reference height of 200, an offset of 200 hides the title and 201 shows
        // it.
        if (scrollY <= mReferHeight) {
            hideTitleAnima();
        } else {
            showTitleAnima();
        }
    }

    private void hideTitleAnima() {
        //避免重复执行
        if (state != TITLE_DEFAULT_STATE && state == TITLE_HIDE_STATE) {
            return;
        }
        state = TITLE_HIDE_STATE;
        mTitleTv.clearAnimation();
        // Built lazily on first use and then reused, fading alpha from 1 to 0 over 300 ms.
        if (hideTtileAnima == null) {
            hideTtileAnima = ObjectAnimator.ofFloat(mTitleTv, "alpha", 1, 0);
            hideTtileAnima.setDuration(300);
        }
        hideTtileAnima.start();

        if (bottomSplitView != null) {
            bottomSplitView.setVisibility(View.GONE);
        }

        if (mListener != null) {
            mListener.onTitleHide();
        }
    }

    private void showTitleAnima() {
        //避免重复执行
        if (state != TITLE_DEFAULT_STATE && state == TITLE_SHOW_STATE) {
            return;
        }
        // The stored text is applied on every show when one is set; otherwise the view keeps its
        // current text.
        if (!StringUtils2.isEmpty(mTitleText))
            mTitleTv.setText(mTitleText);
        state = TITLE_SHOW_STATE;
        mTitleTv.clearAnimation();
        if (showTtileAnima == null) {
            showTtileAnima = ObjectAnimator.ofFloat(mTitleTv, "alpha", 0, 1);
            showTtileAnima.setDuration(300);
        }
        showTtileAnima.start();

        if (bottomSplitView != null) {
            bottomSplitView.setVisibility(View.VISIBLE);
        }

        if (mListener != null) {
            mListener.onTitleShow();
        }
    }

    public void init() {
        // With any of the three views missing, init does nothing and no scroll listener is ever
        // attached.
        if (mReferView == null) {
            return;
        }

        if (mTitleTv == null) {
            return;
        }

        if (mSrcollView == null) {
            return;
        }

        state = TITLE_DEFAULT_STATE;

        mReferView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The height is read after layout so it reflects the measured view; the
                        // layout listener then removes itself, so this block runs once per init
                        // call.
                        mReferHeight = mReferView.getHeight();
                        //添加scroll的监听
                        addListenerToScrollView();
                        mReferView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * The setters return this for chaining, and both fields are read only when a show or hide
     * runs.
     */
    public UserTitleHelper setTitleScrollListener(OnTitleScrollListener listener) {
        this.mListener = listener;
        return this;
    }

    public UserTitleHelper setTitleText(String titleText) {
        this.mTitleText = titleText;
        return this;
    }

    public interface OnTitleScrollListener {
        //当title被显示时执行
        void onTitleShow();

        //当title被隐藏时执行
        void onTitleHide();
    }
}
