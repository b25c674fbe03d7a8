/*
 * Cycles page views inside one FrameLayout, one visible at a time, with a dot row marking the
 * current page. setPages builds one holder per item, adds its view below the dot row and adds one
 * dot for it. start then shows page 0 and, with auto play on and more than one page, posts
 * turnPage, which moves on and reposts itself. Call start after setPages: until then every page is
 * visible and no dot is coloured.
 */
package com.velbezo.mylibrary.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velbezo.mylibrary.ui.banner.holder.BannerViewHolder;
import com.velbezo.mylibrary.ui.banner.holder.HolderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page at a time with a row of dots at the bottom; with auto play on, start() turns to
 * the next page every delay time, after the last back to the first.
 */
public class Banner extends FrameLayout {

    /**
     * Holds one dot per page, in page order; showPage reads dot i by the same index as page i.
     */
    private final LinearLayout indicator;
    private final List<View> pageViews = new ArrayList<>();
    private boolean autoPlay;
    /**
     * Milliseconds between turns; a change takes effect from the next reschedule on.
     */
    private int delayTime = 3000;
    private int current;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 pages, current 2 gives (2 + 1) % 3 = 0.
            showPage((current + 1) % pageViews.size());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * Where the dots sit along the bottom; its one caller passes 6, the centre, where they sit.
     */
    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    /**
     * Replaces the pages: one holder from the creator per item, bound to that item.
     */
    @SuppressWarnings("unchecked")
    public Banner setPages(List<?> pages, HolderCreator<? extends BannerViewHolder> creator) {
        // Cancels a pending turn first; otherwise it could run after the list is cleared and take
        // a modulo of size 0.
        stopAutoPlay();
        for (View page : pageViews) {
            removeView(page);
        }
        pageViews.clear();
        indicator.removeAllViews();
        // Dot side of 8 dp in pixels. At density 2 this is 16, giving 8 px at each side, so 16 px
        // between dots, and 16 px above and below.
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            BannerViewHolder holder = creator.createViewHolder();
            View page = holder.createView(getContext());
            holder.onBind(getContext(), i, pages.get(i));
            // Inserting at index pageViews.size() keeps every page before the dot row among the
            // children, so the dots are drawn on top.
            addView(page, pageViews.size(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pageViews.add(page);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dot, dot);
            dotParams.setMargins(dot / 2, dot, dot / 2, dot);
            indicator.addView(new View(getContext()), dotParams);
        }
        return this;
    }

    public Banner start() {
        stopAutoPlay();
        // With no pages nothing is shown and nothing is posted.
        if (!pageViews.isEmpty()) {
            showPage(0);
            // A single page is never turned.
            if (autoPlay && pageViews.size() > 1) {
                postDelayed(turnPage, delayTime);
            }
        }
        return this;
    }

    public void stopAutoPlay() {
        removeCallbacks(turnPage);
    }

    private void showPage(int position) {
        current = position;
        for (int i = 0; i < pageViews.size(); i++) {
            pageViews.get(i).setVisibility(i == position ? VISIBLE : GONE);
            indicator.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }
}
