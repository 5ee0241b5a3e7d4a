/*
 * Lists animated keyboard backgrounds as a grid of thumbnails and marks the applied one with a
 * mask. A tap goes from GifBackgroundClickListener through a storage permission request to
 * GifPermissionCallback. That callback stages choices on the shared prefsEditor, sets
 * bigPreviewPath and shows progressDialog. ApplyThemeDownloadCallback later reads those same
 * fields to apply the preview and commit. The mask follows the committed "gif_name_tmp" value, so
 * it moves only after that commit and a data set refresh.
 */
package keyboard.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.settings.BackgroundFragment;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;
import imaging.ImageCacheHelper;
import models.GifItem2;
import config.PrefKeys;
import storage.StorageUtils;
import config.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class GifBackgroundAdapter extends RecyclerView.Adapter<GifBackgroundAdapter.GifBackgroundViewHolder> {
    Context context;
    SharedPreferences prefs;
    /**
     * One editor is shared by every tap; staged keys pile up here until GifPermissionCallback or a
     * download callback commits them.
     */
    public SharedPreferences.Editor prefsEditor;
    CreateThemeActivity.PreviewVisibilityListener progressDialog;
    RelativeLayout.LayoutParams itemLayoutParams;
    public GifItem2 boundItem = null;
    private Random random; 
    /**
     * Medium background path, set on each tap and read when its download finishes to set the
     * keyboard preview.
     */
    public String bigPreviewPath;
    public File diyGifDir;
    /**
     * One of these placeholders is picked at random for each bind and is also shown if the load
     * fails.
     */
    int[] loadingGifIds = {R.drawable.gif_loading1, R.drawable.gif_loading2, R.drawable.gif_loading3};
    public ArrayList<GifItem2> items;
    private BackgroundFragment fragment;

    /**
     * The fragment must be attached, because preferences are opened through its activity. Each
     * cell is a third of the screen wide and a fifth tall; with screenWidth 1080 that is 360 x
     * 216 pixels.
     */
    public GifBackgroundAdapter(Context context, BackgroundFragment fragment, ArrayList<GifItem2> items, CreateThemeActivity.PreviewVisibilityListener progressDialog) {
        try {
            this.context = context;
            this.fragment=fragment;
            this.items = items;
            prefs = fragment.getActivity().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            this.progressDialog = progressDialog;
            itemLayoutParams= new RelativeLayout.LayoutParams(AppConstants.screenWidth / 3, AppConstants.screenWidth/5);


        } catch (Exception e) {
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final GifBackgroundViewHolder viewHolder, final int position) {
        // boundItem holds the last bound row, not the tapped one. Taps use the index captured
        // in the click listener instead.
        boundItem = items.get(position);
        // Makes sure the base storage directory exists before any tap needs it.
        if (!new File(StorageUtils.getBaseDir()).exists())
            new File(StorageUtils.getBaseDir()).mkdirs();

        random = new Random();
        int index = random.nextInt(loadingGifIds.length);
        RequestManager requestManager = Glide.with(context);
        ImageCacheHelper.prepareImage(viewHolder.gifImage);

        requestManager.load(prefs.getString(AppConstants.SERVER_URL_KEY, "") + boundItem.getSmallPath()).placeholder(loadingGifIds[index]).error(loadingGifIds[index]).into(viewHolder.gifImage);
        // Preferences return only committed values, so a staged but uncommitted name does not show
        // the mask yet.
        if (prefs.getString("gif_name_tmp", "").equals(items.get(position).getName())) {
            viewHolder.maskImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.maskImage.setVisibility(View.GONE);
        }

        // A fresh listener per bind replaces the old one and captures this bind's position.
        viewHolder.gifImage.setOnClickListener(new GifBackgroundClickListener(this,position));

    }



    @Override
    public GifBackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new GifBackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gifcreate_themebackground, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class GifBackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView gifImage, maskImage;
        RelativeLayout lineLayout;

        public GifBackgroundViewHolder(View view) {
            super(view);
            gifImage = view.findViewById(R.id.gif_imageView1);
            maskImage = view.findViewById(R.id.imageView2);
            lineLayout = (RelativeLayout) view.findViewById(R.id.line);
            // Every cell shares the one LayoutParams object sized in the constructor.
            lineLayout.setLayoutParams(itemLayoutParams);

        }
    }
}
