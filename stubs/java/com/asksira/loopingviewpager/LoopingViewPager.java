// Stand-in for LoopingViewPager (com.asksira.loopingviewpager, the 1.1.x-1.2.x API as the app calls it),
// written from the app's carousels: a ViewPager over a LoopingPagerAdapter that, once a page settles on
// one of the adapter's end copies, moves without animation to the item it copies, so paging runs round.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    public interface IndicatorPageChangeListener {
        void onIndicatorPageChange(int newIndicatorPosition);

        void onIndicatorProgress(int selectingPosition, float progress);
    }

    private IndicatorPageChangeListener indicatorPageChangeListener;
    private int scrollState = SCROLL_STATE_IDLE;

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorPageChangeListener != null) {
                    indicatorPageChangeListener.onIndicatorProgress(listPosition(position), positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorPageChangeListener != null) {
                    indicatorPageChangeListener.onIndicatorPageChange(listPosition(position));
                }
                // A page set without scrolling never reports an idle state, so check it here.
                if (scrollState == SCROLL_STATE_IDLE) post(LoopingViewPager.this::leaveCopy);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) post(LoopingViewPager.this::leaveCopy);
            }
        });
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        indicatorPageChangeListener = listener;
    }

    /** Shows the first item again. */
    public void reset() {
        setCurrentItem(loopingAdapter() != null ? 1 : 0, false);
    }

    private LoopingPagerAdapter<?> loopingAdapter() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).loops()) {
            return (LoopingPagerAdapter<?>) adapter;
        }
        return null;
    }

    private int listPosition(int position) {
        LoopingPagerAdapter<?> adapter = loopingAdapter();
        return adapter != null ? adapter.toListPosition(position) : position;
    }

    private void leaveCopy() {
        LoopingPagerAdapter<?> adapter = loopingAdapter();
        if (adapter == null || scrollState != SCROLL_STATE_IDLE) return;
        int last = adapter.getCount() - 1;
        if (getCurrentItem() == 0) {
            setCurrentItem(last - 1, false);
        } else if (getCurrentItem() == last) {
            setCurrentItem(1, false);
        }
    }
}
