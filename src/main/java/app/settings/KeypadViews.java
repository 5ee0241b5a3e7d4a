/*
 * Shows a GIF picker: a horizontal row of tags, a search field and a two-column staggered grid of
 * GIF cells. onCreateView wires the views and starts a GifTask with no query, which fetches tags
 * and trending GIFs. The search button, the keyboard's search action, a tapped tag and a tapped
 * suggestion all go through search, which starts a GifTask for that text. Each task shows and
 * hides the shared progress, message and placeholder views, then hands its results to
 * ResultAdapter, which rebuilds the grid.
 */
package app.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lantavel.keyboardmaker.R;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.model.impl.Tag;
import com.tenor.android.core.network.ApiClient;
import com.tenor.android.sdk.widget.SearchSuggestionRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adapter.TagAdapter;
import app.keyboard.search.GifShareViewHolder;
import app.keyboard.search.NoResultsViewHolder;
import app.keyboard.search.SearchSuggestionViewHolder;
import config.AppConstants;
import config.PrefKeys;
import contract.KeyboardInputListener;

/**
 * The app's GIF tab: tags and trending GIFs from the content server, a search field, and a grid
 * whose cells share the tapped GIF.
 */
public class KeypadViews extends Fragment implements KeyboardInputListener, TagAdapter.TagClickListener,
        SearchSuggestionRecyclerView.OnSearchSuggestionClickListener {

    /**
     * Static, so these views can be reached without a reference to the fragment; each onCreateView
     * overwrites them, and GifTask toggles them around every load.
     */
    public static View gifPlaceholderView;
    public static View gifProgressView;
    public static View gifMessageView;

    /**
     * Number of GIFs asked for in both the trending request and the search request.
     */
    private static final int GIF_LIMIT = 24;

    private EditText searchInput;
    private TagAdapter<KeypadViews> tagAdapter;
    private ResultAdapter resultAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keypad_views, container, false);
        gifPlaceholderView = view.findViewById(R.id.kv_gif_placeholder);
        gifProgressView = view.findViewById(R.id.kv_gif_progress);
        gifMessageView = view.findViewById(R.id.kv_gif_message);
        searchInput = view.findViewById(R.id.kv_search_input);

        RecyclerView tagList = view.findViewById(R.id.kv_tags);
        tagList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new TagAdapter<>(this, this, this);
        tagList.setAdapter(tagAdapter);

        RecyclerView results = view.findViewById(R.id.kv_results);
        // Two columns; the suggestion and no-results cells stretch across both through fullSpan,
        // while GIF cells take one column each.
        results.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        resultAdapter = new ResultAdapter();
        results.setAdapter(resultAdapter);

        // Text is trimmed so surrounding spaces do not make a different query, and input of only
        // spaces starts no request.
        view.findViewById(R.id.kv_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchInput.getText().toString().trim());
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // lets the default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // A null query makes this first load fetch tags plus trending GIFs instead of running a
        // search.
        new GifTask(null).execute();
        return view;
    }

    @Override
    public void onTagSelected(String key, String query) {
        // The field is set to the tag's query so the text shown matches the results being loaded.
        searchInput.setText(query);
        search(query);
    }

    @Override
    public void onSearchSuggestionClick(String suggestion) {
        searchInput.setText(suggestion);
        search(suggestion);
    }

    /**
     * Empty text is ignored. Each non-empty query starts a new task, and earlier tasks are not
     * cancelled, so whichever task finishes last sets the grid.
     */
    private void search(String query) {
        if (query.length() > 0) {
            new GifTask(query).execute();
        }
    }

    /** Loads tags and trending GIFs (query null), or the results for a query. */
    private class GifTask extends AsyncTask<Void, Void, Boolean> {
        private final String query;
        /**
         * Stays null for searches, which onPostExecute uses to leave the tag row unchanged.
         */
        private List<Tag> tags;
        private List<Result> results;

        GifTask(String query) {
            this.query = query;
        }

        /**
         * Runs on the main thread before the network work: it hides any earlier error message,
         * shows progress and points ApiClient at the base URL saved in the app's preferences.
         */
        @Override
        protected void onPreExecute() {
            gifMessageView.setVisibility(View.GONE);
            gifProgressView.setVisibility(View.VISIBLE);
            Context context = getActivity();
            ApiClient.init(context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString(AppConstants.BASE_URL_KEY, ""));
        }

        /**
         * Runs off the main thread. An IOException from either request returns false, so a failed
         * tags call also discards the trending results.
         */
        @Override
        protected Boolean doInBackground(Void... v) {
            try {
                if (query == null) {
                    tags = ApiClient.tags();
                    results = ApiClient.trending(GIF_LIMIT);
                } else {
                    results = ApiClient.search(query, GIF_LIMIT);
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // The fragment may have been detached while the request ran; in that case no view or
            // adapter is touched.
            if (!isAdded()) {
                return;
            }
            gifProgressView.setVisibility(View.GONE);
            // On failure the placeholder gives way to the error message, and the grid keeps
            // whatever it showed before.
            if (!ok) {
                gifPlaceholderView.setVisibility(View.GONE);
                gifMessageView.setVisibility(View.VISIBLE);
                return;
            }
            // Only the initial load fetches tags, so searches leave the tag row as it was.
            if (tags != null) {
                tagAdapter.setTags(tags);
            }
            // Empty results hide the placeholder; after a search the adapter then shows its
            // no-results cell instead.
            if (results.isEmpty()) {
                gifPlaceholderView.setVisibility(View.GONE);
            }
            resultAdapter.show(query, results);
        }
    }

    /** Search suggestions first (after a search), then the GIF cells, or a no-results cell. */
    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int SUGGESTIONS = 0, GIF = 1, NO_RESULTS = 2;
        /**
         * Null for the trending list and non-null after a search; a non-null query adds the
         * suggestions row at position 0.
         */
        private String query;
        private List<Result> results = new ArrayList<>();

        void show(String query, List<Result> results) {
            this.query = query;
            this.results = results;
            notifyDataSetChanged();
        }

        /**
         * Number of leading non-GIF rows: 1 when the suggestions row is present, otherwise 0.
         */
        private int offset() {
            return query == null ? 0 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < offset()) {
                return SUGGESTIONS;
            }
            // With an empty list, the only position after the offset is the no-results cell.
            return results.isEmpty() ? NO_RESULTS : GIF;
        }

        @Override
        public int getItemCount() {
            // Examples: trending with 24 GIFs gives 0 + 24 = 24; a search for "cat" with 24 GIFs
            // gives 1 + 24 = 25; a search with none gives 1 + 1 = 2 (suggestions plus no-results);
            // trending with none gives 0, an empty grid.
            return offset() + (results.isEmpty() && query != null ? 1 : results.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == SUGGESTIONS) {
                SearchSuggestionViewHolder<KeypadViews> holder = new SearchSuggestionViewHolder<>(inflater.inflate(R.layout.item_search_suggestions, parent, false), KeypadViews.this);
                holder.setSuggestionClickListener(KeypadViews.this);
                fullSpan(holder.itemView);
                return holder;
            }
            if (viewType == NO_RESULTS) {
                NoResultsViewHolder<KeypadViews> holder = new NoResultsViewHolder<>(inflater.inflate(R.layout.item_no_results, parent, false), KeypadViews.this);
                fullSpan(holder.itemView);
                return holder;
            }
            // GIF cells keep their default layout params, so each occupies a single column.
            return new GifShareViewHolder<>(inflater.inflate(R.layout.item_gif, parent, false), KeypadViews.this);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The suggestions row is refreshed from the current query; the no-results cell needs
            // no binding.
            if (holder instanceof SearchSuggestionViewHolder) {
                ((SearchSuggestionViewHolder<KeypadViews>) holder).showSuggestions(query);
            } else if (holder instanceof GifShareViewHolder) {
                GifShareViewHolder<KeypadViews> cell = (GifShareViewHolder<KeypadViews>) holder;
                // Subtracting offset maps grid positions to list indices, e.g. after a search
                // position 3 shows results.get(2).
                cell.bindResult(results.get(position - offset()));
                cell.bindAspectRatio(results.get(position - offset()), 1);
            }
        }

        /**
         * Replaces the item's layout params so the cell spans every column of the staggered grid.
         */
        private void fullSpan(View itemView) {
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            itemView.setLayoutParams(lp);
        }
    }
}
