/*
 * Adapts a list of Tag objects to a RecyclerView. Each row is inflated from item_tag and gets the
 * shared CTX reference, this adapter, keypadViews and the click listener; it is then bound to the
 * tag at its position. setTags swaps the whole list and redraws every row.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.tenor.android.core.model.impl.Tag;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.search.TagItemViewHolder;
import app.settings.KeypadViews;
import contract.KeyboardInputListener;

/**
 * The GIF tab's row of tags; a tapped tag goes to the TagClickListener.
 */
public class TagAdapter<CTX extends KeyboardInputListener> extends RecyclerView.Adapter<TagItemViewHolder<CTX>> {

    public interface TagClickListener {
        void onTagSelected(String key, String query);
    }

    private final CTX ref;
    private final KeypadViews keypadViews;
    private final TagClickListener listener;
    /**
     * Starts empty, so getItemCount returns 0 before setTags is called. setTags keeps the caller's
     * list object itself, so later changes to that list show after the next notify.
     */
    private List<Tag> tags = new ArrayList<>();

    public TagAdapter(CTX ref, KeypadViews keypadViews, TagClickListener listener) {
        this.ref = ref;
        this.keypadViews = keypadViews;
        this.listener = listener;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public TagItemViewHolder<CTX> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagItemViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false), ref, this, keypadViews, listener);
    }

    @Override
    public void onBindViewHolder(TagItemViewHolder<CTX> holder, int position) {
        holder.bindTag(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
