// Stand-in for Tenor core's AbstractListUtils (not served).
package com.tenor.android.core.util;

import java.util.Collection;

public class AbstractListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
