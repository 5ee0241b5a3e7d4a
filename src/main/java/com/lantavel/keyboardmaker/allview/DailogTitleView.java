/*
 * Adds nothing to AppCompatTextView. Its constructors only forward to the base class, so it works
 * in XML or in code exactly as the base does.
 */
package com.lantavel.keyboardmaker.allview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view used for the app's titles and labels. */
public class DailogTitleView extends AppCompatTextView {
    public DailogTitleView(Context context) {
        super(context);
    }

    public DailogTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailogTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
