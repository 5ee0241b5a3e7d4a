/*
 * Holds the grid cell shown when a search has no results, binding the item view to its base class
 * and looking up the no-results layout.
 */
package app.keyboard.search;

import android.view.View;
import android.widget.RelativeLayout;

import com.lantavel.keyboardmaker.R;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

import contract.KeyboardInputListener;

public class NoResultsViewHolder<CTX extends KeyboardInputListener> extends StaggeredGridLayoutItemViewHolder<CTX>
{


    public NoResultsViewHolder( final View itemView, CTX ref )
    {
        super( itemView, ref );

        final RelativeLayout layout = itemView.findViewById( R.id.no_results );
    }
}
