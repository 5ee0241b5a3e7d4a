/*
 * Fetches a named list from the content server and turns its JSON entries into picker items. show
 * wraps load: it toasts when the list can't be had and otherwise passes the array and the stored
 * base URL to the caller. The caller then hands the array to fonts, sounds, gifBackgrounds or
 * keyThemes. Every request and every path join uses the base URL stored in preferences, so that
 * value must be set before any list is fetched, and nothing is cached between calls.
 */
package keyboard.theme;

import android.content.Context;
import android.widget.Toast;

import com.lantavel.keyboardmaker.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model.ThemeItem2;
import config.AppConstants;
import config.PrefKeys;
import cz.msebera.android.httpclient.Header;
import model.FontItem;
import model.SoundItem;
import models.GifItem2;

/**
 * The content server's picker lists (font_list, effect_list, sparkle_list, keytheme_list,
 * gifbg_list), fetched as the store lists are: POST GetData with the page name, then turned into
 * the items the pickers' adapters take. Paths in the lists are relative to the base URL.
 */
public class PickerLists {

    public interface Listener {
        /** The list's entries, or null when the server could not be reached or answered badly. */
        void onLoaded(JSONArray items);
    }

    public interface Shower {
        /** The list's entries, with the base URL that their relative paths are joined onto. */
        void show(JSONArray items, String baseUrl);
    }

    /**
     * Reads the base URL saved under AppConstants.BASE_URL_KEY; with nothing stored it returns the
     * empty string, so the joined paths stay as the server sent them.
     */
    public static String baseUrl(Context context) {
        return context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString(AppConstants.BASE_URL_KEY, "");
    }

    /** page is one of AppConstants.*_PAGE; listName the array the answer holds it in. */
    public static void load(Context context, String page, final String listName, final Listener listener) {
        RequestParams params = new RequestParams();
        // The server takes the page name without its extension, everything before the last dot, so
        // "name.ext" is sent as "name".
        params.put("value", page.substring(0, page.lastIndexOf(".")));
        // The list is asked for with a form POST to the GetData script under the base URL; the
        // request runs asynchronously and answers through one of the two callbacks below.
        new AsyncHttpClient().post(baseUrl(context) + "GetData." + AppConstants.SCRIPT_EXT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                try {
                    // The body is decoded with the platform default charset and must be a JSON
                    // object holding an array under listName.
                    listener.onLoaded(new JSONObject(new String(body)).getJSONArray(listName));
                } catch (Exception e) {
                    // A parse error, a missing key or a value that isn't an array all land here
                    // and are reported as null, the same as a network failure.
                    listener.onLoaded(null);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                // Any failing status or network error is passed on as null; status, body and error
                // are not looked at.
                listener.onLoaded(null);
            }
        });
    }

    /** Loads the list as load does and hands it to shower; a toast says when it can't be had. */
    public static void show(final Context context, String page, String listName, final Shower shower) {
        load(context, page, listName, new Listener() {
            @Override
            public void onLoaded(JSONArray items) {
                // A null list means load failed; the toast is shown instead and shower is not
                // called.
                if (items == null) {
                    Toast.makeText(context, R.string.picker_offline, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The base URL is read again at answer time and given to shower for the path
                // joins.
                shower.show(items, baseUrl(context));
            }
        });
    }

    /** font_list: the default typeface first (the adapters show position 0 as it), then each font. */
    public static ArrayList<FontItem> fonts(JSONArray list, String baseUrl) {
        ArrayList<FontItem> fonts = new ArrayList<>();
        fonts.add(new FontItem("Default", "online", "", "", ""));
        for (int i = 0; i < list.length(); i++) {
            // optString gives "" for a missing key, so an entry without font_url yields the bare
            // base URL.
            JSONObject o = list.optJSONObject(i);
            // font_name fills both the shown name and the stored file name; the joins add no
            // separator, so the base URL must end where the relative path begins.
            fonts.add(new FontItem(o.optString("font_name"), o.optString("font_type"), o.optString("font_name"),
                    baseUrl + o.optString("font_url"), baseUrl + o.optString("font_preview")));
        }
        return fonts;
    }

    /** effect_list and sparkle_list: the "off" entry first (position 0), then each pack or image. */
    public static ArrayList<SoundItem> sounds(JSONArray list, String baseUrl) {
        ArrayList<SoundItem> items = new ArrayList<>();
        // A list of n server entries yields n + 1 items, because of this leading entry.
        items.add(new SoundItem("", "", ""));
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            items.add(new SoundItem(o.optString("name"), baseUrl + o.optString("url"), baseUrl + o.optString("thumb")));
        }
        return items;
    }

    /** gifbg_list: paths stay relative, the adapter puts the server URL before them. */
    public static ArrayList<GifItem2> gifBackgrounds(JSONArray list) {
        // Unlike fonts and sounds there is no leading entry, so positions match the server array
        // one to one.
        ArrayList<GifItem2> items = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            items.add(new GifItem2(o.optString("name"), o.optString("gif_path"), o.optString("medium_path"), o.optString("small_path")));
        }
        return items;
    }

    /** keytheme_list as the key-design grid's sections: one section, titled sectionName. */
    public static List<Map<String, List<Object>>> keyThemes(JSONArray list, String baseUrl, String sectionName) {
        // Typed as List<Object> because the grid's section map holds a List<Object> per title; an
        // empty array still yields one section with an empty list.
        List<Object> themes = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            themes.add(new ThemeItem2(o.optString("name"), baseUrl + o.optString("preview"), baseUrl + o.optString("url")));
        }
        Map<String, List<Object>> section = new LinkedHashMap<>();
        section.put(sectionName, themes);
        List<Map<String, List<Object>>> sections = new ArrayList<>();
        sections.add(section);
        return sections;
    }
}
