/*
 * Lists fancy-font names and highlights the one saved under the "FancyKey" preference. Tapping a
 * row or its ripple layout stores that row's text as the new key and asks the keyboard service to
 * show its keyboard. The next getView pass compares each row against the new value to choose the
 * selected or unselected background.
 */
package keyboard.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;
import prefs.PrefsHelper;
import defaults.DefaultValues;

import java.util.ArrayList;

public class FancyFontAdapter extends BaseAdapter {


    ArrayList<String> items;
    Context context;
    private LayoutInflater inflater;

    public FancyFontAdapter(Context context, ArrayList<String> items, int count) {
        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * KeypadKIME.inputService must hold a KeypadKIME instance here, or the cast or the call fails.
     */
    public void selectFont(int position) {
        PrefsHelper.putString(context, "FancyKey", getItem(position));
        ((KeypadKIME) KeypadKIME.inputService).showKeyboard();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view;
        final FancyFontHolder holder;

        // A row is inflated only when no recycled view is offered. Its views are cached in a
        // FancyFontHolder tag so later calls skip findViewById, and the white text color is set
        // once here.
        if (rowView == null) {

            rowView = inflater.inflate(R.layout.item_keypadfancyfont, null);
            holder = new FancyFontHolder();
            holder.hintView = rowView.findViewById(R.id.hint_item);
            holder.itemLayout = rowView.findViewById(R.id.items_lay);
            holder.hintView.setTextColor(context.getResources().getColor(R.color.white));
            rowView.setTag(holder);

        } else {
            holder = (FancyFontHolder) rowView.getTag();
        }

        // With no saved key, DEFAULT_FANCY_FONT counts as selected, so that row is highlighted on
        // first use.
        if (getItem(position).equals(PrefsHelper.getString(context, "FancyKey", DefaultValues.DEFAULT_FANCY_FONT))) {
            holder.itemLayout.setBackgroundResource(R.drawable.fancy_selected);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.fancy_unselected);
        }

        holder.hintView.setText(items.get(position));

        // Listeners are replaced on every call because a recycled row would otherwise keep the
        // position it was first bound to.
        holder.itemLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectFont(position);
            }
        });

        rowView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                selectFont(position);
            }
        });

        rowView.setBackgroundColor(Color.TRANSPARENT);

        return rowView;
    }

    class FancyFontHolder {
        protected MaterialRippleLayout itemLayout;
        protected TextView hintView;
    }
}
