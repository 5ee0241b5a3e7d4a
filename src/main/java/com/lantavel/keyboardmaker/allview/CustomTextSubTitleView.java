/*
 * Adds nothing to AppCompatTextView. The constructors forward their arguments, so layouts can
 * inflate it and code can build it like a plain text view.
 */
package com.lantavel.keyboardmaker.allview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view used for the app's titles and labels. */
public class CustomTextSubTitleView extends AppCompatTextView {
    public CustomTextSubTitleView(Context context) {
        super(context);
    }

    public CustomTextSubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextSubTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
