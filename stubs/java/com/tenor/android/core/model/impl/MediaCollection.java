// Stand-in for Tenor core's MediaCollection (not served): renditions by format name such as "GIF_TINY".
package com.tenor.android.core.model.impl;

import java.util.HashMap;

public class MediaCollection extends HashMap<String, Media> {
}
