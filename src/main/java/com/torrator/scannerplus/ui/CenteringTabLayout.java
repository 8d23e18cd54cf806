/*
 * A tab strip that is scrolled only in code, so that the tab of the current ViewPager page sits in
 * the middle of the view. setViewPager registers a listener whose scroll callback passes each page
 * position and swipe offset to scrollToTab, and onLayout re-centres the current page after a
 * layout change. onSizeChanged adds side padding so that even the first and last tabs can reach
 * the centre. The layout itself never consumes a touch.
 */
package com.torrator.scannerplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.WeakHashMap;

import m0.q_2;
import m0.y_2;

public class CenteringTabLayout extends TabLayout {
    public ViewPager viewPager;

    public CenteringTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With no ViewPager attached the scroll position is left alone; offset 0 means no swipe is
        // in progress.
        if (changed && this.viewPager != null) {
            ViewPager viewPager2 = this.viewPager;
            scrollToTab(viewPager2.getCurrentItem(), 0.0f);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pad both sides so that the first and the last tab can be scrolled to the centre
        View childAt = ((ViewGroup) getChildAt(0)).getChildAt(0);
        View childAt2 = ((ViewGroup) getChildAt(0)).getChildAt(((ViewGroup) getChildAt(0)).getChildCount() - 1);
        // Example: view width 1080 and a 200-wide first tab give (1080 - 200) / 2 = 440, less the
        // value read from the tab's margin params; that much space before the first tab puts its
        // centre at 540, the middle of the view.
        int measuredWidth = ((w - childAt.getMeasuredWidth()) / 2) - m0.g_2.c((ViewGroup.MarginLayoutParams) childAt.getLayoutParams());
        int measuredWidth2 = ((w - childAt2.getMeasuredWidth()) / 2) - m0.g_2.c((ViewGroup.MarginLayoutParams) childAt2.getLayoutParams());
        getChildAt(0).setMinimumWidth(getChildAt(0).getMeasuredWidth());
        WeakHashMap<View, y_2> weakHashMap = q_2.a;
        q_2.c_2.k(this, measuredWidth, getPaddingTop(), measuredWidth2, getPaddingBottom());
        // Lets tabs draw inside the padding, so the padded space is not blank when the strip is
        // scrolled to either end.
        setClipToPadding(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning false here and in onTouchEvent means the layout never takes a touch itself, so
        // it moves only through scrollToTab; child tabs still receive touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    // Scrolls so that the tab at the given position, moved by the swipe offset, is centred
    public void scrollToTab(int position, float positionOffset) {
        View view;
        int edge;
        WeakHashMap<View, y_2> weakHashMap = q_2.a;
        boolean isRtl = q_2.c_2.d(this) == 1;
        View childAt = ((ViewGroup) getChildAt(0)).getChildAt(position);
        // Swipe shift: the tab's width plus two values from its margin params, scaled by the
        // offset; the branch below replaces it while a swipe is between two tabs.
        int width = (int) (((childAt.getWidth() + m0.g_2.c((ViewGroup.MarginLayoutParams) childAt.getLayoutParams())) + m0.g_2.b((ViewGroup.MarginLayoutParams) childAt.getLayoutParams())) * positionOffset);
        if (positionOffset > 0.0f && positionOffset < 1.0f) {
            View childAt2 = ((ViewGroup) getChildAt(0)).getChildAt(position + 1);
            // Between pages the shift is the centre-to-centre distance to the next tab times the
            // offset, e.g. widths 200 and 300 with zero margin values and offset 0.5 give (100 +
            // 150) * 0.5 = 125 px. This needs a tab at position + 1.
            width = Math.round(((float) (((childAt.getWidth() / 2) + m0.g_2.b((ViewGroup.MarginLayoutParams) childAt.getLayoutParams())) + (childAt2.getWidth() / 2) + m0.g_2.c((ViewGroup.MarginLayoutParams) childAt2.getLayoutParams()))) * positionOffset);
        }
        if (isRtl) {
            int width2 = ((ViewGroup) getChildAt(0)).getChildAt(0).getWidth() + m0.g_2.b((ViewGroup.MarginLayoutParams) ((ViewGroup) getChildAt(0)).getChildAt(0).getLayoutParams());
            int width3 = childAt.getWidth() + m0.g_2.b((ViewGroup.MarginLayoutParams) childAt.getLayoutParams());
            if (q_2.c_2.d(childAt) == 1) {
                view = childAt;
                edge = childAt.getLeft();
            } else {
                view = childAt;
                edge = childAt.getRight();
            }
            // Mirror of the left-to-right formula: start from the tab edge picked by the tab's own
            // direction, then subtract the shift and half the width difference.
            scrollTo((edge - m0.g_2.b((ViewGroup.MarginLayoutParams) view.getLayoutParams())) - width - (width2 - width3) / 2, 0);
            return;
        }
        int width4 = ((ViewGroup) getChildAt(0)).getChildAt(0).getWidth() + m0.g_2.c((ViewGroup.MarginLayoutParams) ((ViewGroup) getChildAt(0)).getChildAt(0).getLayoutParams());
        int width5 = childAt.getWidth() + m0.g_2.c((ViewGroup.MarginLayoutParams) childAt.getLayoutParams());
        // Target is the tab's start edge plus the shift, minus half the difference between the
        // first tab's width and this one; with equal widths that last term is 0.
        scrollTo(((q_2.c_2.d(childAt) == 1 ? childAt.getRight() : childAt.getLeft()) - m0.g_2.c((ViewGroup.MarginLayoutParams) childAt.getLayoutParams())) + width - (width4 - width5) / 2, 0);
    }

    public void setViewPager(ViewPager viewPager2) {
        this.viewPager = viewPager2;
        // Only scroll updates are acted on; the listener's other two callbacks do nothing.
        viewPager2.b(new PageChangeListener(null));
    }

    public class PageChangeListener implements ViewPager.i_2 {
        public PageChangeListener(CenteringTabLayout$a access) {
        }

        @Override
        public void b(int position, float positionOffset, int positionOffsetPixels) {
            CenteringTabLayout.this.scrollToTab(position, positionOffset);
        }

        @Override
        public void d(int i) {
        }

        @Override
        public void c(int i) {
        }
    }
}
