/*
 * Extends GridView with an expanded flag that changes only how the height is measured. The flag
 * takes effect at the next measure pass.
 */
package com.lantavel.keyboardmaker.allview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid that, when expanded, measures all its rows so it can sit inside a scrolling parent. */
public class ExpandableGridView extends GridView {
    private boolean expanded = false;

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, because its top two
            // bits store the mode. AT_MOST with it lets the grid measure every row.
            int fullHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, fullHeight);
            // Fixes the layout height to the full measured height, so the parent lays out the
            // whole grid and the grid has nothing left to scroll itself.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
