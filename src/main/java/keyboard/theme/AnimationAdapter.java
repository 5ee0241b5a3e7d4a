/*
 * Shows a grid of animation images from resource IDs and marks the selected one with a check.
 * onBindViewHolder reads the selected position from AnimationPrefs and shows the check only on
 * that row. It then loads the image through the holder and records the row's position in it. A tap
 * on a row reports that recorded position to AnimationActivity.instance, which must exist before
 * any row is tapped. Images load with the adapter's static context field, so the most recently
 * built adapter's context is the one used.
 */
package keyboard.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.AnimationActivity;
import animation.AnimationPrefs;

public class AnimationAdapter extends RecyclerView.Adapter < AnimationAdapter.AnimationViewHolder > {
    /**
     * Static so the static nested holder can reach it in loadImage; each new adapter overwrites
     * it.
     */
    private static Context context = null;
    private int[] animationIds;
    AnimationPrefs selectionStore;

    public AnimationAdapter(Context context, int[] animationIds) {
        this.context = context;
        this.animationIds = animationIds;
        selectionStore = new AnimationPrefs(context);
    }

    @Override
    public void onBindViewHolder(AnimationViewHolder holder, int position) {
        // Checked only on bind, so after the selection changes a row shows the new check once it
        // is rebound.
        if (selectionStore.getSelectedPosition() == position)
            holder.checkView.setVisibility(View.VISIBLE);
        else
            holder.checkView.setVisibility(View.GONE);

        holder.loadImage(animationIds[position]);
        // Stored on every bind because a recycled holder moves between rows; the click listener
        // reads this value, not the adapter position.
        holder.setPosition(position);
    }

    @Override
    public AnimationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
            .inflate(R.layout.item_animation, parent, false);
        return new AnimationViewHolder(view, context);
    }

    @Override
    public int getItemCount() {
        return animationIds.length;
    }

    static public class AnimationViewHolder extends RecyclerView.ViewHolder {
        private int position = 0;
        private ImageView imageView = null;
        private ImageView checkView = null;

        public AnimationViewHolder(View view, final Context context) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.grid_item);
            checkView = (ImageView) view.findViewById(R.id.ivcheck);

            view.setOnClickListener(new AnimationClickListener());
        }

        public int getBoundPosition() {
            return position;
        }

        public void loadImage(int resourceId) {
            // ALL keeps both the original and the transformed image in Glide's disk cache, and the
            // loading drawable shows until the image arrives.
            RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.objectloading);

            Glide.with(context)
                .load(resourceId)
                .apply(options)
                .into(imageView);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        class AnimationClickListener implements View.OnClickListener {
            private void selectAnimation() {
                AnimationActivity.instance.onAnimationSelected(getBoundPosition());
            }

            @Override
            public void onClick(View v) {
                selectAnimation();
            }
        }
    }
}
