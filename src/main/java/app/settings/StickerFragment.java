/*
 * Fills and shows the sticker tab through the hooks of PackListFragment. setPacks turns each entry
 * of the server's "sticker_list" array into a StickerItem in the shared StickerPackList.packs.
 * createAdapter hands that same list to StickerAdapter, and packCount reads its size. The adapter
 * and the parsing therefore work on one list object, which is cleared and refilled in place rather
 * than replaced.
 */
package app.settings;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppConstants;
import keyboard.theme.StickerAdapter;
import model.StickerItem;

/**
 * The sticker tab: the server's sticker_list in StickerPackList.packs, shown by StickerAdapter.
 */
public class StickerFragment extends PackListFragment {

    /**
     * The adapter is built on the shared list itself, so later changes made by setPacks show in it
     * without a new adapter.
     */
    @Override
    RecyclerView.Adapter<?> createAdapter() {
        return new StickerAdapter(getActivity(), StickerPackList.packs);
    }

    @Override
    String page() {
        return AppConstants.STICKER_PAGE;
    }

    @Override
    String listKey() {
        return "sticker_list";
    }

    @Override
    void setPacks(JSONArray arr, String baseUrl) throws JSONException {
        // Clearing first means a reload replaces the packs instead of adding to them. getString
        // throws JSONException when a key is missing, which ends the loop.
        StickerPackList.packs.clear();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            // Preview and zip names are joined to baseUrl by plain concatenation, with no
            // separator added.
            StickerPackList.packs.add(new StickerItem(o.getString("sticker_name"), baseUrl + o.getString("sticker_preview"),
                    baseUrl + o.getString("sticker_zip"), o.getString("sticker_type")));
        }
    }

    @Override
    int packCount() {
        return StickerPackList.packs.size();
    }
}
