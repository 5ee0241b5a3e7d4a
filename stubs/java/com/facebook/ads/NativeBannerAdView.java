// Stands in for Facebook Audience Network's NativeBannerAdView (not served here); only its size type.
package com.facebook.ads;

public class NativeBannerAdView {
    public enum Type {
        /**
         * Only HEIGHT_100 exists here; the Audience Network SDK also has HEIGHT_50 and HEIGHT_120.
         */
        HEIGHT_100
    }
}
