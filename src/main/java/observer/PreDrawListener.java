/*
 * Adapter for ViewTreeObserver pre-draw callbacks. The weak reference keeps a registered listener
 * from holding its view in memory, and subclasses decide each frame whether drawing proceeds
 * (true) or is cancelled (false).
 */
package observer;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Pre-draw listener holding its view weakly; a collected view lets the frame draw.
 */
public abstract class PreDrawListener<V extends View> implements ViewTreeObserver.OnPreDrawListener {

    private final WeakReference<V> viewRef;

    public PreDrawListener(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public boolean onPreDraw() {
        V view = viewRef.get();
        return view == null || onPreDraw(view);
    }

    public abstract boolean onPreDraw(V view);
}
