// Stand-in for Tenor SDK's SearchSuggestionRecyclerView (not served): a row of search suggestions fetched for a query.
package com.tenor.android.sdk.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tenor.android.core.network.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionRecyclerView extends RecyclerView {

    public interface OnSearchSuggestionClickListener {
        void onSearchSuggestionClick(String suggestion);
    }

    private final List<String> suggestions = new ArrayList<>();
    private OnSearchSuggestionClickListener listener;

    public SearchSuggestionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                text.setPadding(24, 12, 24, 12);
                return new ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                final String suggestion = suggestions.get(position);
                ((TextView) holder.itemView).setText(suggestion);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSearchSuggestionClick(suggestion);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return suggestions.size();
            }
        });
    }

    public void setOnSearchSuggestionClickListener(OnSearchSuggestionClickListener l) {
        listener = l;
    }

    /** Fetches the suggestions for the query: shows the row once some arrive, empties and hides it when none do. */
    public void loadSuggestions(final String query) {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... v) {
                try {
                    return ApiClient.searchSuggestions(query);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<String> result) {
                if (result == null) {
                    return;
                }
                suggestions.clear();
                suggestions.addAll(result);
                getAdapter().notifyDataSetChanged();
                setVisibility(result.isEmpty() ? INVISIBLE : VISIBLE);
            }
        }.execute();
    }
}
