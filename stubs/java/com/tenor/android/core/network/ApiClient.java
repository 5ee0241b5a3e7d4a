// Stand-in for Tenor core's ApiClient (not served): asks the content server's Tenor-like GIF API; call off the main thread.
package com.tenor.android.core.network;

import android.net.Uri;

import com.tenor.android.core.model.impl.Media;
import com.tenor.android.core.model.impl.MediaCollection;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.model.impl.Tag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import network.NetworkUtils;

public class ApiClient {

    private static String serverUrl = "";

    /** The server prefix, ending in "/"; the API lives under "tenor/". */
    public static void init(String url) {
        serverUrl = url == null ? "" : url;
    }

    public static List<Result> search(String query, int limit) throws IOException {
        return parseResults(get("tenor/search?limit=" + limit + "&q=" + Uri.encode(query)));
    }

    public static List<Result> trending(int limit) throws IOException {
        return parseResults(get("tenor/trending?limit=" + limit));
    }

    public static List<Tag> tags() throws IOException {
        List<Tag> tags = new ArrayList<>();
        try {
            JSONArray arr = get("tenor/tags").getJSONArray("tags");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject t = arr.getJSONObject(i);
                tags.add(new Tag(t.getString("name"), t.getString("image"), t.getString("searchterm")));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return tags;
    }

    public static List<String> searchSuggestions(String query) throws IOException {
        List<String> out = new ArrayList<>();
        try {
            JSONArray arr = get("tenor/search_suggestions?q=" + Uri.encode(query)).getJSONArray("results");
            for (int i = 0; i < arr.length(); i++) {
                out.add(arr.getString(i));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return out;
    }

    private static List<Result> parseResults(JSONObject json) throws IOException {
        List<Result> results = new ArrayList<>();
        try {
            JSONArray arr = json.getJSONArray("results");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject r = arr.getJSONObject(i);
                List<MediaCollection> medias = new ArrayList<>();
                JSONArray media = r.getJSONArray("media");
                for (int m = 0; m < media.length(); m++) {
                    JSONObject formats = media.getJSONObject(m);
                    MediaCollection collection = new MediaCollection();
                    for (Iterator<String> it = formats.keys(); it.hasNext(); ) {
                        String format = it.next();
                        JSONObject f = formats.getJSONObject(format);
                        collection.put(format, new Media(f.getString("url"), (float) f.getDouble("aspect_ratio")));
                    }
                    medias.add(collection);
                }
                results.add(new Result(r.getString("id"), r.optBoolean("hasaudio"), r.optString("bg_color", null), medias));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return results;
    }

    private static JSONObject get(String path) throws IOException {
        try {
            return new JSONObject(new String(NetworkUtils.read(serverUrl + path), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
