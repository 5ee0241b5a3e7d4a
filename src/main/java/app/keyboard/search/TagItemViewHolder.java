/*
 * Shows one tag, its name and image, in a grid cell and reports a tap to the TagClickListener
 * given at construction. bindTag stores the tag, sets the name and then starts the image load. A
 * progress bar stays visible while the image is loading.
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
import com.tenor.android.core.loader.GlideTaskParams;
import com.tenor.android.core.loader.WeakRefContentLoaderTaskListener;
import com.tenor.android.core.loader.gif.GifLoader;
import com.tenor.android.core.model.impl.Tag;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

import adapter.TagAdapter;
import app.settings.KeypadViews;
import contract.KeyboardInputListener;

public class TagItemViewHolder<CTX extends KeyboardInputListener> extends StaggeredGridLayoutItemViewHolder<CTX>
{


    private Tag tag;
    /**
     * Receives the search term of the bound tag on each tap.
     */
    TagAdapter.TagClickListener listener;

    private final ImageView tagImage;
    private final TextView tagName;

    /**
     * Tinted in the constructor; shown while an image loads and hidden on success or failure.
     */
    public final ProgressBar loadingProgress;
    Context context = getContext();

    public TagItemViewHolder( final View itemView, CTX ref, TagAdapter adapter, KeypadViews keypadViews, TagAdapter.TagClickListener listener)
    {
        super( itemView, ref );

        tagImage = itemView.findViewById( R.id.it_iv_image );
        tagName = itemView.findViewById( R.id.it_tv_name );
        loadingProgress = itemView.findViewById( R.id.it_pb_loading );
        //TODO change color ..............
        loadingProgress.getIndeterminateDrawable().setColorFilter( this.getContext().getResources().getColor(R.color.ProgressBar_Loading_Color), PorterDuff.Mode.MULTIPLY);
        this.listener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTagClicked();
            }
        });

    }

    /**
     * An empty or null URL leaves the image and the progress bar as they were.
     */
    @SuppressLint("WrongConstant")
    private TagItemViewHolder<CTX> loadImage( final String url )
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
     * A null name keeps the previous text; returns this so bindTag can chain loadImage.
     */
    private TagItemViewHolder setName( final CharSequence name )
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
     * bindTag must have run before a tap, since the bound tag's search term is read and sent with
     * the key KEY_QUERY.
     */
    public void onTagClicked() {

        if ( hasContext() )
            listener.onTagSelected("KEY_QUERY",getTagItem().getSearchTerm());
    }

    public void bindTag( final Tag tag )
    {
        if ( tag == null )
        {
            return;
        }

        this.tag = tag;
        // The name is set before the image load begins.
        setName( tag.getName() ).loadImage( tag.getImage() );
    }
}
