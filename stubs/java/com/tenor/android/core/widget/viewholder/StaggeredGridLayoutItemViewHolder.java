// Stand-in for Tenor core's StaggeredGridLayoutItemViewHolder (not served): a ViewHolder keeping a weak reference to its owner.
package com.tenor.android.core.widget.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tenor.android.core.view.IBaseView;

import java.lang.ref.WeakReference;

public class StaggeredGridLayoutItemViewHolder<CTX extends IBaseView> extends RecyclerView.ViewHolder {

    private final WeakReference<CTX> ref;

    public StaggeredGridLayoutItemViewHolder(View itemView, CTX ref) {
        super(itemView);
        this.ref = new WeakReference<>(ref);
    }

    public CTX getRef() {
        return ref.get();
    }

    public boolean hasContext() {
        return getContext() != null;
    }

    /** The owner itself when it is a Context (the keyboard service), else the item view's context. */
    public Context getContext() {
        CTX owner = ref.get();
        if (owner == null) {
            return null;
        }
        return owner instanceof Context ? (Context) owner : itemView.getContext();
    }
}
