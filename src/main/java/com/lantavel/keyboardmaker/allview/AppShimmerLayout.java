/*
 * Gives callers such as StickerDownloadCallback two extra method names for the shimmer controls.
 * Both constructors pass straight to ShimmerFrameLayout, so XML attributes work as they do for the
 * base frame.
 */
package com.lantavel.keyboardmaker.allview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.shimmer.ShimmerFrameLayout;

/** A shimmering frame; start/stopShimmerAnimation are the same as start/stopShimmer. */
public class AppShimmerLayout extends ShimmerFrameLayout {
    public AppShimmerLayout(Context context) {
        super(context);
    }

    public AppShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmerAnimation() {
        startShimmer();
    }

    public void stopShimmerAnimation() {
        stopShimmer();
    }
}
