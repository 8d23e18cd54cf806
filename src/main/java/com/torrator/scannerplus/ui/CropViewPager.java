package com.torrator.scannerplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The crop screen's pager. It does not swipe while a crop corner is dragged: the crop quad turns
 * the rest of the screen, this pager included, off for the length of a drag (and asks its parents
 * not to intercept), and a disabled pager neither takes nor steals a touch.
 */
public class CropViewPager extends ViewPager {

    public CropViewPager(Context context) {
        super(context);
    }

    public CropViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled this never intercepts, so a corner drag is not taken over as a page
        // swipe.
        return isEnabled() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pager consumes no touch, so no page scroll starts during a drag.
        return isEnabled() && super.onTouchEvent(event);
    }
}
