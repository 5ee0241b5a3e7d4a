/*
 * Supplies the home carousel with one image page per poster, loaded from the poster's image path.
 * Each page is inflated on demand, added to the pager's container and removed again when the pager
 * drops it. A tap sends the user to the poster's package in the store, trying the store app first
 * and the web page second.
 */
package keyboard.theme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;

import java.util.ArrayList;

import models.Poster;

/** The pages of the home poster carousel; tapping a poster opens its app's store page. */
public class PosterPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final ArrayList<Poster> posters;

    public PosterPagerAdapter(Activity activity, ArrayList<Poster> posters) {
        this.activity = activity;
        this.posters = posters;
    }

    @Override
    public int getCount() {
        return posters.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so comparing identities
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Poster poster = posters.get(position);
        // Inflated without attaching so the view can be added explicitly below; the layout's root
        // must be an ImageView or the cast fails.
        ImageView image = (ImageView) LayoutInflater.from(activity).inflate(R.layout.item_poster, container, false);
        // Glide loads the image asynchronously and ties the request to the activity's lifecycle.
        Glide.with(activity).load(poster.imagePath).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme opens the installed store app; when no app handles it,
                    // startActivity throws ActivityNotFoundException and the web address is used
                    // instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + poster.packageName)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + poster.packageName)));
                }
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added for this position; nothing else is held per
        // page.
        container.removeView((View) object);
    }
}
