/*
 * Shows one GIF search result in a grid cell and, on tap, either inserts it into the current
 * editor or shares it. The ResultListener given to the constructor travels with each tap through
 * onItemClicked, shareGif and a RichGifShareTask to shareFile. The task downloads the first
 * media's GIF_TINY file with Glide on a background thread. shareFile then checks
 * KeypadKIME.isRichContentGifSupported to pick the path. bindAspectRatio resizes the cell once
 * before its next draw and reports the size to the ShareListener.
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
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;
import com.tenor.android.core.loader.GlideTaskParams;
import com.tenor.android.core.loader.WeakRefContentLoaderTaskListener;
import com.tenor.android.core.loader.gif.GifLoader;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.util.AbstractListUtils;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

import java.io.File;
import java.util.concurrent.ExecutionException;

import adapter.DialogHelper;
import contract.KeyboardInputListener;
import fileutil.FileCacheUtil;
import observer.PreDrawListener;
import share.ShareListener;

public class RichGifShareViewHolder<CTX extends KeyboardInputListener> extends StaggeredGridLayoutItemViewHolder<CTX>
{


    /**
     * Set by bindResult; taps are ignored while it is null.
     */
    private Result result;

    private final ImageView gifImage;

    private final View audioView;


    /**
     * Latest task; cleared only after a download produced a file.
     */
    public RichGifShareTask shareTask;

    public ShareListener shareListener;
    /**
     * Initialized right after the base constructor, so it keeps the construction-time context used
     * by the task and by shareFile.
     */
    Context context = getContext();
    /**
     * GIF_TINY URL of the first media, set by bindResult and shared on tap.
     */
    private String gifUrl;
    public String shareUrl;


    /**
     * resultListener is captured by the click listener, so every tap on this holder reports to the
     * same listener.
     */
    public RichGifShareViewHolder( final View itemView, CTX ref, DialogHelper.ResultListener resultListener )
    {
        super( itemView, ref );

        gifImage = itemView.findViewById( R.id.gdi_iv_image );
        audioView = itemView.findViewById( R.id.gdi_v_audio );

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(resultListener);
            }
        });
    }

    /**
     * The ratio is read now and applied on the first pre-draw. Example: type 1 with a measured
     * width of 400 and a ratio of 2 sets the height to 200; type 0 with a measured height of 90
     * sets the width to 180. Other types only report the unchanged values.
     */
    private void applyAspectRatio( final View mediaWrapper, final Result result, final int type )
    {
        final float aspectRatio = result.getMedias().get( 0 ).get( "GIF_TINY" ).getAspectRatio();
        mediaWrapper.getViewTreeObserver().addOnPreDrawListener( new PreDrawListener<View>( mediaWrapper )
        {
            @Override
            public boolean onPreDraw( View listenerRef )
            {
                // Removed at once so the resize happens only on the first pre-draw.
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
                return true;
            }
        } );
    }

    /**
     * Ignores a null file. Both paths copy the download to a fresh cache file and build a content
     * URI under the package name plus .provider.
     */
    @SuppressLint("WrongConstant")
    public void shareFile(File file, String url, DialogHelper.ResultListener resultListener) {

        if( file != null ) {

            Log.w("msg", "isRichContentGIFSupported "+KeypadKIME.isRichContentGifSupported);
            Log.w("msg", "isChatApp "+KeypadKIME.isChatApp);
            if (KeypadKIME.isRichContentGifSupported)
            {
                // The editor accepts GIFs directly, so hand over the content URI instead of sharing
                File  cachedGif = FileCacheUtil.createCacheFile(context, ".gif");
                FileCacheUtil.copyFile(file, cachedGif);

                Uri gifUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", cachedGif);

                // The URI goes to the listener, which decides how to commit it; no chooser is
                // shown on this path.
                resultListener.onGifReady(gifUri);
            }
            else
            {

            // Otherwise the GIF is offered to other apps through a system chooser; NEW_TASK is
            // needed because the context may not be an activity.
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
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
                // Failures on this path are printed and the share is dropped.
                e.printStackTrace();
            }

        }

        }

    }

    /**
     * Inner class carrying the tap's listener until the download finishes.
     */
    public class RichGifShareTask extends AsyncTask<String, Void, File> {

        DialogHelper.ResultListener resultListener;

        private final Context context;

        public RichGifShareTask(Context context, DialogHelper.ResultListener resultListener) {
            Log.w("msg","GifskeyShareTask == ");
            this.resultListener = resultListener;
            this.context = context;
        }

        @Override
        public File doInBackground(String... params) {
            // Stores the URL on the holder so onPostExecute can pass it on.
            shareUrl = params[0];

            try {
                Log.w("msg","GifskeyShareTask parse  == "+Uri.parse( shareUrl));
                // Downloads the GIF at its original size
                return Glide.with(context)
                        .download( Uri.parse( shareUrl))
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            } catch (InterruptedException | ExecutionException e) {

                // Null means nothing is shared or inserted.
                return null;
            }
        }

        @Override
        public void onPostExecute(File file) {
            // Runs on the main thread; a null file ends the flow with no message.
            if( file != null) {
                shareTask = null;
                Log.w("msg","GifskeyShareTask file  == "+file);
                shareFile(file,shareUrl,resultListener);
            }
        }
    }

    /**
     * Both a context and a bound result are needed before anything is downloaded.
     */
    public void onItemClicked(DialogHelper.ResultListener resultListener)
    {

        if (hasContext() && result != null) {
            shareGif(gifUrl,resultListener);
        }
    }

    /**
     * A null URL starts no task.
     */
    public void shareGif( String url, DialogHelper.ResultListener resultListener) {
        Log.w("msg","onGifskeyItemSelected == "+url);
        // ON Gifskey Item Selected

        if (url != null) {
            shareTask = new RichGifShareTask(context,resultListener); // todo hadnle disposed void view holder has no context
            shareTask.execute(url);
        }
    }

    /**
     * Returns early on a null result or a missing context.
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


        // With no media, neither the image nor gifUrl changes.
        if ( !AbstractListUtils.isEmpty( result.getMedias() ) )
        {
            // Hides the keyboard service's shared placeholder and progress views as soon as a
            // result with media is bound.
            KeypadKIME.gifPlaceholderView.setVisibility(View.GONE);
            KeypadKIME.gifProgressView.setVisibility(View.GONE);

            gifUrl = result.getMedias().get(0).get("GIF_TINY").getUrl();
            Log.w("msg", "url===" + gifUrl);

            // Loads the GIF with the result's placeholder color; the callbacks are empty, so
            // success and failure look the same here.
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
     * Returns false when result is null or there is no context; true means the one-shot resize is
     * scheduled for the next pre-draw.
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
