/*
 * Shows color theme categories as image thumbnails in a `RecyclerView`. Each bind loads the
 * category's image URL with Picasso, showing a blue circle placeholder until it arrives. Tapping a
 * row opens `ThemeCategoryActivity` with the category title and a "from" extra of "Color". The
 * activity passed in is used both as the intent's context and to start it.
 */
package keyboard.theme;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.ThemeCategoryActivity;

import model.CategoryItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ColorCategoryAdapter extends RecyclerView.Adapter<ColorCategoryAdapter.ColorCategoryHolder> {
    public Activity activity;
    private ArrayList<CategoryItem> categories;

    public ColorCategoryAdapter(Activity activity, ArrayList<CategoryItem> items) {
        this.activity = activity;
        this.categories = items;
    }

    /**
     * Keeps the whole row view so the click listener covers the entire item, not only the image.
     */
    class ColorCategoryHolder extends RecyclerView.ViewHolder {
        ImageView preview;

        View root;
        public ColorCategoryHolder(View itemView) {
            super(itemView);
            root  = itemView;
            preview = (ImageView) itemView.findViewById(R.id.color_preview);
        }
    }

    @Override
    public void onBindViewHolder(ColorCategoryHolder holder, int position) {
        // Captured as final so the listener opens the category that was bound at this position.
        final CategoryItem item = categories.get(position);
        // Picasso keeps the placeholder in place until the URL loads.
        Picasso.get().load(categories.get(position).getImageUrl()).placeholder(R.drawable.ic_circle_blue).into(holder.preview);

        holder.root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ThemeCategoryActivity.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("from", "Color");
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public ColorCategoryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but `attachToRoot` false gives the row the parent's layout
        // params while `RecyclerView` adds the view itself.
        return new ColorCategoryHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color_theme_category, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
