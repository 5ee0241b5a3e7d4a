/*
 * Shows a list of clipboard strings, one row per entry, each with a text view and a delete icon.
 * Tapping the text hands the string to `commitText` on the context, so the adapter only works when
 * built with a `KeypadKIME`. Tapping the icon removes that entry and redraws the list. The list is
 * kept by reference, so removals also change the caller's list, and `setItems` swaps in a new list
 * and redraws.
 */
package keyboard.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;

import java.util.ArrayList;

public class ClipboardAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * The empty list is replaced by the one passed to the constructor.
     */
    ArrayList<String> clipboardItems = new ArrayList<>();

    public ClipboardAdapter(Context context, ArrayList<String> list)
    {
        this.context = context;
        this.clipboardItems = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the backing list by reference and asks the list view to rebuild every row.
     */
    public void setItems(ArrayList<String> clip)
    {
        this.clipboardItems = clip;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return clipboardItems.size();
    }

    @Override
    public Object getItem(int position) {
        return clipboardItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup)
    {
        // A fresh row is inflated on every call; `convertView` is not reused.
        View row = inflater.inflate(R.layout.item_clipboard_data,null);
        TextView clip_txt = (TextView)row.findViewById(R.id.clip_txt);
        ImageView img_del = (ImageView) row.findViewById(R.id.img_del);
        clip_txt.setText(clipboardItems.get(position));


        // `position` is fixed when the row is built; the redraw after a removal rebuilds rows, so
        // later taps use the new positions.
        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try {

                    clipboardItems.remove(position);
                    notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });

        // The cast requires the adapter's context to be a `KeypadKIME`; any other context throws
        // `ClassCastException` on tap.
        clip_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ((KeypadKIME)(context)).commitText(clipboardItems.get(position));
            }
        });

        return row;
    }
}
