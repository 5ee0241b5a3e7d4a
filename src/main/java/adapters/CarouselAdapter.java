/*
 * Shows each CarouselItem's title in a RecyclerView row inflated from item_carousel. The holder
 * switches a title between two resource colours. Binding always resets a row to unselected, so a
 * caller that wants a highlight must call showSelected on the holder after it is bound.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import java.util.List;

import models.CarouselItem;

/**
 * Carousel of settings-page titles; the selected title is drawn in the highlight colour.
 */
public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.ViewHolder> {
    /**
     * Held as given, not copied; its size is the item count.
     */
    private final List<? extends CarouselItem> items;

    public CarouselAdapter(List<? extends CarouselItem> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carousel, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // Holders are reused, so without this reset a highlighted holder moved to another position
        // would keep the selected colour.
        holder.showUnselected();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.carousel_title);
        }

        public void showSelected() {
            title.setTextColor(title.getResources().getColor(R.color.carousel_selected));
        }

        public void showUnselected() {
            title.setTextColor(title.getResources().getColor(R.color.carousel_unselected));
        }
    }
}
