/*
 * Keeps ViewPager's paging but turns off touch: neither touch method claims any event.
 */
package com.lantavel.keyboardmaker.allview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A pager that ignores swipes; its page changes only through setCurrentItem. */
public class NonTouchableViewPager extends ViewPager {
    public NonTouchableViewPager(Context context) {
        super(context);
    }

    public NonTouchableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so child views still receive their touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because no event is reported as handled, the pager never drags and the touch returns to
        // its parent.
        return false;
    }
}
