/*
 * Declares the single callback through which a downloaded GIF's content URI is delivered.
 */
package adapter;

import android.net.Uri;

public class DialogHelper {

    /** Receives the content URI of a downloaded GIF to hand to the editor. */
    public interface ResultListener {
        void onGifReady(Uri uri);
    }
}
