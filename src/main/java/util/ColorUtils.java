/*
 * Resolves a colour resource id to its ARGB value through ContextCompat, across platform versions.
 */
package util;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
