/*
 * Hosts a list of search suggestions inside one grid cell, loading them for a query and passing
 * taps to a listener set from outside.
 */
package app.keyboard.search;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.tenor.android.core.util.AbstractUIUtils;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;
import com.tenor.android.sdk.widget.SearchSuggestionRecyclerView;

import contract.KeyboardInputListener;

public class SearchSuggestionViewHolder<CTX extends KeyboardInputListener> extends StaggeredGridLayoutItemViewHolder<CTX>
{

    private final SearchSuggestionRecyclerView searchRecyclerView;
    /**
     * One dp in pixels, or 0 without a context; each suggestion gets it on both sides, so
     * neighbours sit two dp apart.
     */
    public final int itemSpacing;

    @SuppressLint("WrongConstant")
    public SearchSuggestionViewHolder( View itemView, CTX ref )
    {
        super( itemView, ref );

        searchRecyclerView = itemView.findViewById( R.id.gspv_rv_pivotlist );
        // Starts invisible.
        searchRecyclerView.setVisibility( View.INVISIBLE );

        // Without a context the dp value cannot be converted, so no decoration is added.
        if ( !hasContext() )
        {
            itemSpacing = 0;
            return;
        }

        itemSpacing = AbstractUIUtils.dpToPx( getContext(), 1.0f );
        searchRecyclerView.addItemDecoration( new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state )
            {
                outRect.left = itemSpacing;
                outRect.right = itemSpacing;
            }
        } );
    }

    public void setSuggestionClickListener( SearchSuggestionRecyclerView.OnSearchSuggestionClickListener listener )
    {
        searchRecyclerView.setOnSearchSuggestionClickListener( listener );
    }

    /**
     * Null or empty queries are ignored, leaving earlier suggestions in place.
     */
    public void showSuggestions( String query )
    {
        if ( !TextUtils.isEmpty( query ) )
        {
            searchRecyclerView.loadSuggestions( query );
        }
    }

}
