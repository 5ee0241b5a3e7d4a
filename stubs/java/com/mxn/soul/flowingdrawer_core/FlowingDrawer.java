// Stands in for com.mxn.soul:flowingdrawer-core's FlowingDrawer (not served): a plain drawer that opens and closes at once.
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/** The menu is the child laid out with layout_gravity="start"; the other child is the content. */
public class FlowingDrawer extends DrawerLayout {
    public FlowingDrawer(Context context) {
        super(context);
    }

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void openMenu() {
        openDrawer(GravityCompat.START, false);
    }

    public void closeMenu() {
        closeDrawer(GravityCompat.START, false);
    }

    public void toggleMenu() {
        if (isMenuVisible()) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    public boolean isMenuVisible() {
        return isDrawerOpen(GravityCompat.START);
    }

    /** Mode 0 (none) keeps the menu from being swiped open; the other modes let the user swipe it. */
    public void setTouchMode(int mode) {
        setDrawerLockMode(mode == 0 ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED);
    }
}
