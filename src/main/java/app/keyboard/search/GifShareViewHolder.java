/*
 * Shows one GIF search result in a staggered grid cell and shares it when the cell is tapped.
 * bindResult stores the result and loads the first media's GIF_TINY image. A tap passes that URL
 * through onItemClicked and shareGif to a GifShareTask, which downloads the file with Glide off
 * the main thread. shareFile then copies the file into the cache and offers it through a system
 * chooser. Separately, bindAspectRatio resizes the cell once, before its next draw, and reports
 * the new size to the ShareListener.
 */
package app.keyboard.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import com.lantavel.keyboardmaker.R;
import com.tenor.android.core.loader.GlideTaskParams;
import com.tenor.android.core.loader.WeakRefContentLoaderTaskListener;
import com.tenor.android.core.loader.gif.GifLoader;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.util.AbstractListUtils;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

import java.io.File;
import java.util.concurrent.ExecutionException;

import app.settings.KeypadViews;
import contract.KeyboardInputListener;
import fileutil.FileCacheUtil;
import observer.PreDrawListener;
import share.ShareListener;

public class GifShareViewHolder<CTX extends KeyboardInputListener> extends StaggeredGridLayoutItemViewHolder<CTX>
{


    /**
     * Last result passed to bindResult; a tap does nothing until it is set.
     */
    private Result result;

    private final ImageView gifImage;

    private final View audioView;


    /**
     * Most recent task started by shareGif; it is cleared only after a download that produced a
     * file.
     */
    public GifShareTask shareTask;

    /**
     * Optional; when set, it receives each size computed in applyAspectRatio.
     */
    public ShareListener shareListener;
    /**
     * Initialized after the base constructor returns, so it holds the context the holder had at
     * construction; the share task and shareFile both use it.
     */
    Context context = getContext();
    /**
     * URL of the first media's GIF_TINY entry from the last bindResult, or null when that result
     * had no media; this is what a tap shares.
     */
    private String gifUrl;
    /**
     * Written by the task's background step and read again in onPostExecute.
     */
    public String shareUrl;

    public GifShareViewHolder( final View itemView, CTX ref )
    {
        super( itemView, ref );

        gifImage = itemView.findViewById( R.id.gdi_iv_image );
        audioView = itemView.findViewById( R.id.gdi_v_audio );

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked();
            }
        });
    }

    /**
     * Reads the ratio now but applies it in a one-shot pre-draw listener, once the view has been
     * measured. Example: type 1 with a measured width of 300 and a ratio of 1.5 sets the height to
     * 200; type 0 with a measured height of 120 gives a width of 180. Any other type changes
     * neither dimension but still reports the current values.
     */
    private void applyAspectRatio( final View mediaWrapper, final Result result, final int type )
    {
        final float aspectRatio = result.getMedias().get( 0 ).get( "GIF_TINY" ).getAspectRatio();
        mediaWrapper.getViewTreeObserver().addOnPreDrawListener( new PreDrawListener<View>( mediaWrapper )
        {
            @Override
            public boolean onPreDraw( View listenerRef )
            {
                // Removed first so the resize runs only on the first pre-draw, not again after
                // setLayoutParams below triggers a new layout pass.
                listenerRef.getViewTreeObserver().removeOnPreDrawListener( this );
                final ViewGroup.LayoutParams lp = listenerRef.getLayoutParams();
                // type 1 derives the height from the width, type 0 the width from the height
                if ( type == 1 )
                {
                    lp.height = Math.round( listenerRef.getMeasuredWidth() / aspectRatio );
                }
                if ( type == 0 )
                {
                    lp.width = Math.round( listenerRef.getMeasuredHeight() * aspectRatio );
                }

                if ( shareListener != null )
                {
                    shareListener.onSizeMeasured( result.getId(), lp.width, lp.height, type );
                }

                listenerRef.setLayoutParams( lp );
                // Returning true lets the current frame draw.
                return true;
            }
        } );
    }

    /**
     * Does nothing when file is null. The download is copied into a new cache file and exposed
     * through the FileProvider authority named after the package plus .provider, so the receiving
     * app gets a content URI rather than a file path.
     */
    @SuppressLint("WrongConstant")
    public void shareFile(File file,String url) {

        if( file != null ) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK is required to start an activity from a context that may not be an
                // activity; the chooser gets the same flag below.
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.setType("image/gif");

                File  cachedGif = FileCacheUtil.createCacheFile(context, ".gif");
                FileCacheUtil.copyFile(file, cachedGif);

                Uri gifUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", cachedGif);

                sharingIntent.putExtra(Intent.EXTRA_STREAM, gifUri);

                Intent chooser = Intent.createChooser(sharingIntent, "Share via");
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);

            } catch (Exception e) {
                // Any failure in copying, building the URI or starting the chooser is logged and
                // the share is dropped.
                Log.w("msg", "GIF share failed", e);
            }
        }

    }

    /**
     * Inner class, so it writes shareUrl and clears shareTask on the enclosing holder.
     */
    public class GifShareTask extends AsyncTask<String, Void, File> {

        private final Context context;

        public GifShareTask(Context context) {
            Log.w("msg","GifskeyShareTask == ");
            this.context = context;
        }

        @Override
        public File doInBackground(String... params) {
            // Only the first argument is used; shareGif passes exactly one URL.
            shareUrl = params[0];

            try {
                Log.w("msg","GifskeyShareTask parse  == "+Uri.parse( shareUrl));
                // Downloads the GIF at its original size
                return Glide.with(context)
                        .download( Uri.parse( shareUrl))
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            } catch (InterruptedException | ExecutionException e) {

                // A failed or interrupted download yields null, which onPostExecute treats as
                // nothing to share.
                return null;
            }
        }

        @Override
        public void onPostExecute(File file) {
            // Runs on the main thread; with a null file the task stays in shareTask and no chooser
            // opens.
            if( file != null) {
                shareTask = null;
                Log.w("msg","GifskeyShareTask file  == "+file);
                shareFile(file,shareUrl);
            }
        }
    }

    /**
     * Called from the item view's click listener; needs both a context and a bound result.
     */
    public void onItemClicked()
    {

        if (hasContext() && result != null) {
            shareGif(gifUrl);
        }
    }

    public void shareGif( String url ) {
        Log.w("msg","onGifskeyItemSelected == "+url);
        // ON Gifskey Item Selected

        if (url != null) {
            shareTask = new GifShareTask(context); // todo hadnle disposed void view holder has no context
            shareTask.execute(url);
        }
    }

    /**
     * Returns early, keeping the earlier state, when result is null or the holder has no context.
     */
    @SuppressLint("WrongConstant")
    public void bindResult( final Result result )
    {
        Log.w("msg","renderGif 1");

        if ( result == null )
        {
            return;
        }

        if ( !hasContext() )
        {
            return;
        }

        this.result = result;

        if ( result.isHasAudio() )
        {
            audioView.setVisibility( View.VISIBLE );
        } else
        {
            audioView.setVisibility( View.GONE );
        }


        // Cleared first so a recycled holder whose new result has no media cannot share the
        // previous GIF.
        gifUrl = null;
        if ( !AbstractListUtils.isEmpty( result.getMedias() ) )
        {
            // Once a result with media is bound, the shared placeholder, progress and message
            // views of KeypadViews are hidden.
            KeypadViews.gifPlaceholderView.setVisibility(View.GONE);
            KeypadViews.gifProgressView.setVisibility(View.GONE);
            KeypadViews.gifMessageView.setVisibility(View.GONE);

            gifUrl = result.getMedias().get(0).get("GIF_TINY").getUrl();
            Log.w("msg", "url===" + gifUrl);

            // Loads the same GIF_TINY URL that a tap shares, with the result's placeholder color
            // shown until it arrives; both listener callbacks do nothing.
            final GlideTaskParams<ImageView> params = new GlideTaskParams<>( gifImage, gifUrl);
            params.setPlaceholder( result.getPlaceholderColorHex() );
            params.setListener( new WeakRefContentLoaderTaskListener<CTX, ImageView>( getRef() )
            {
                @Override
                public void success( CTX ref, ImageView gifImage, Drawable drawable )
                {
                }

                @Override
                public void failure( CTX ref, ImageView gifImage, Drawable error )
                {
                }
            } );
            GifLoader.loadGif( getContext(), params );
        }
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Returns false without scheduling anything when result is null or there is no context; true
     * only means the resize is scheduled, not done.
     */
    public boolean bindAspectRatio(Result result, int type) {
        if ( result == null )
        {
            return false;
        }

        if ( !hasContext() )
        {
            return false;
        }
        applyAspectRatio(itemView, result, type);

        return true;
    }
}
