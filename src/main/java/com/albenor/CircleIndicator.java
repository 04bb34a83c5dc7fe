/*
 * Draws one small round dot per page of a ViewPager and gives the current page's dot a different
 * colour from the rest. setViewPager should be called once the pager has its adapter. It hooks a
 * page listener that rebuilds all dots on each page selection and forwards every pager event to
 * the listener passed to setOnPageChangeListener.
 */
package com.albenor;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled.
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager viewPager;
    /**
     * Held separately because the indicator installs its own pager listener. It may stay null, and
     * then events are simply not passed on.
     */
    private ViewPager.OnPageChangeListener listener;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The field is read on each event, so a listener set after setViewPager still
                // receives later events.
                if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Dots are rebuilt before the outside listener is told, so that listener already
                // sees the new page marked.
                showDots();
                if (listener != null) listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
        showDots();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        listener = pageChangeListener;
    }

    private void showDots() {
        removeAllViews();
        // The page count is read only here, so a change in the adapter's count shows after the
        // next page selection. A pager without an adapter gets no dots.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // 8 dp in pixels: at density 2.0 each dot is 16 px square with 8 px on each side, so
        // neighbouring dots stand one dot width apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == viewPager.getCurrentItem() ? 0xFF7B1FA2 : 0xFFBDBDBD);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
        }
    }
}
