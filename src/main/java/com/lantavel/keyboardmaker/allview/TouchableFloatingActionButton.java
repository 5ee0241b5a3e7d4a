/*
 * Adds nothing to FloatingActionButton. Its two constructors forward, so it can be built in code
 * or inflated with XML attributes.
 */
package com.lantavel.keyboardmaker.allview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** The editor's floating action buttons. */
public class TouchableFloatingActionButton extends FloatingActionButton {
    public TouchableFloatingActionButton(Context context) {
        super(context);
    }

    public TouchableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
