// Stand-in for com.prjct.tabs.ResizableTabLayout (unknown library): a scrollable TabLayout bound to a ViewPager.
package com.prjct.tabs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class ResizableTabLayout extends TabLayout {

    public ResizableTabLayout(Context context) {
        this(context, null);
    }

    public ResizableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_SCROLLABLE);
    }

    public void setupViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }
}
