// Stand-in for com.yarolegovich:discrete-scrollview (not served): a horizontal RecyclerView that snaps to one item and reports it.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener> scrollListeners = new ArrayList<>();
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private int currentPosition = 0;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    for (ScrollStateChangeListener l : scrollListeners) {
                        l.onScrollStart(findViewHolderForAdapterPosition(currentPosition), currentPosition);
                    }
                } else if (newState == SCROLL_STATE_IDLE) {
                    View snapped = snapHelper.findSnapView(getLayoutManager());
                    int position = snapped == null ? currentPosition : getChildAdapterPosition(snapped);
                    for (ScrollStateChangeListener l : scrollListeners) {
                        l.onScrollEnd(findViewHolderForAdapterPosition(position), position);
                    }
                    if (position != NO_POSITION && position != currentPosition) {
                        currentPosition = position;
                        notifyItemChanged();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                View snapped = snapHelper.findSnapView(getLayoutManager());
                if (snapped == null || scrollListeners.isEmpty()) {
                    return;
                }
                int newPosition = getChildAdapterPosition(snapped);
                if (newPosition == NO_POSITION || newPosition == currentPosition) {
                    return;
                }
                float progress = Math.min(1f, Math.abs(dx) / (float) Math.max(1, snapped.getWidth()));
                for (ScrollStateChangeListener l : scrollListeners) {
                    l.onScroll(progress, currentPosition, newPosition,
                            findViewHolderForAdapterPosition(currentPosition), findViewHolderForAdapterPosition(newPosition));
                }
            }
        });
    }

    // Snapping here has no timed transition, so the time is not used.
    public void setItemTransitionTimeMillis(int millis) {
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        if (position != currentPosition) {
            currentPosition = position;
            post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged();
                }
            });
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        currentPosition = 0;
        post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged();
            }
        });
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollListeners.add(listener);
    }

    private void notifyItemChanged() {
        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
        for (OnItemChangedListener l : itemChangedListeners) {
            l.onCurrentItemChanged(holder, currentPosition);
        }
    }
}
