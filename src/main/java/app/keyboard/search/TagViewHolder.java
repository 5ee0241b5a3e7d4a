/*
 * Shows one tag in a grid cell and, on tap, asks the keyboard service to show search results for
 * it. ref serves both as the Context used for resources and as the KeypadKIME that receives the
 * query.
 */
package app.keyboard.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;
import com.tenor.android.core.loader.GlideTaskParams;
import com.tenor.android.core.loader.WeakRefContentLoaderTaskListener;
import com.tenor.android.core.loader.gif.GifLoader;
import com.tenor.android.core.model.impl.Tag;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

import contract.KeyboardInputListener;

public class TagViewHolder<CTX extends KeyboardInputListener> extends StaggeredGridLayoutItemViewHolder<CTX>
{


    private Tag tag;

    private final ImageView tagImage;
    private final TextView tagName;

    public final ProgressBar loadingProgress;
    Context context;

    public TagViewHolder( final View itemView, CTX ref )
    {
        super( itemView, ref );

        // ref must be a Context here, and a KeypadKIME for taps to work, since onTagClicked casts
        // it again.
        context = ((Context) ref);
        tagImage = itemView.findViewById( R.id.it_iv_image );
        tagName = itemView.findViewById( R.id.it_tv_name );
        loadingProgress = itemView.findViewById( R.id.it_pb_loading );
        //TODO change color ..............
        loadingProgress.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.ProgressBar_Loading_Color), PorterDuff.Mode.MULTIPLY);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTagClicked();
            }
        });

    }

    /**
     * An empty or null URL skips the load; otherwise the progress bar shows until the loader
     * reports success or failure.
     */
    @SuppressLint("WrongConstant")
    private TagViewHolder<CTX> loadImage( final String url )
    {

        if ( TextUtils.isEmpty( url ) )
        {
            return this;
        }

        loadingProgress.setVisibility( View.VISIBLE );

        final GlideTaskParams<ImageView> params = new GlideTaskParams<>( tagImage, url );
        params.setListener( new WeakRefContentLoaderTaskListener<CTX, ImageView>( getRef() )
        {
            @Override
            public void success( CTX ref, ImageView tagImage, Drawable drawable )
            {
                loadingProgress.setVisibility( View.GONE );
            }

            @Override
            public void failure( CTX ref, ImageView tagImage, Drawable error )
            {
                loadingProgress.setVisibility( View.GONE );
            }
        } );

        GifLoader.loadGif( getContext(), params );
        return this;
    }

    /**
     * A null name keeps the previous text; returning this lets bindTag chain the image load.
     */
    private TagViewHolder setName( final CharSequence name )
    {
        if ( name == null )
        {
            return this;
        }

        tagName.setText( name );
        return this;
    }

    public Tag getTagItem( ) {
        return tag;
    }

    /**
     * Reads the bound tag's search term, so bindTag must have run first; the term is sent with
     * KEY_QUERY.
     */
    public void onTagClicked() {

        if ( hasContext() )
           ((KeypadKIME)context).showSearchResults("KEY_QUERY",getTagItem().getSearchTerm());
    }

    /**
     * Null tags are ignored, keeping the previous binding.
     */
    public void bindTag( final Tag tag )
    {
        if ( tag == null )
        {
            return;
        }

        this.tag = tag;
        setName( tag.getName() ).loadImage( tag.getImage() );
    }
}
