/*
 * Supplies the emoji-art specifics to PackListFragment: the page constant, the emojiart_list key,
 * how each JSON entry becomes an EmojiItem, and an adapter over the shared static
 * EmojiArtPacks.items list.
 */
package app.settings;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppConstants;
import data.EmojiArtPacks;
import keyboard.theme.EmojiArtAdapter;
import model.EmojiItem;

/**
 * The emoji art tab: the server's emojiart_list in EmojiArtPacks.items, shown by EmojiArtAdapter.
 */
public class EmojiArtFragment extends PackListFragment {

    @Override
    RecyclerView.Adapter<?> createAdapter() {
        return new EmojiArtAdapter(getActivity(), EmojiArtPacks.items);
    }

    @Override
    String page() {
        return AppConstants.EMOJIART_PAGE;
    }

    @Override
    String listKey() {
        return "emojiart_list";
    }

    @Override
    void setPacks(JSONArray arr, String baseUrl) throws JSONException {
        // Cleared first, so a repeat load replaces the list. A JSONException partway through
        // leaves only the entries parsed before it.
        EmojiArtPacks.items.clear();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            // Preview and zip values get baseUrl prepended by plain concatenation; name and type
            // are kept as given.
            EmojiArtPacks.items.add(new EmojiItem(o.getString("art_name"), baseUrl + o.getString("art_preview"),
                    baseUrl + o.getString("art_zip"), o.getString("art_type")));
        }
    }

    @Override
    int packCount() {
        return EmojiArtPacks.items.size();
    }
}
