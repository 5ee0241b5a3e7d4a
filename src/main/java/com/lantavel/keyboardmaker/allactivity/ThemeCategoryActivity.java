/*
 * Lists the online themes whose colour matches a category title passed in the intent. onCreate
 * sets up a two-column grid whose adapter wraps the themes list, then loadThemes requests two
 * pages. Each answer appends its matching entries and calls showList, so the grid fills in as the
 * pages arrive, in either order. The static theme method turns one theme_list JSON entry into a
 * ThemeItem, and SearchOnlineThemeActivity uses it for its trending row too.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity;
import config.AppConstants;
import keyboard.theme.OnlineThemeAdapter;
import keyboard.theme.PickerLists;
import model.ThemeItem;

/**
 * The online themes of one category (extra "title", from "from", e.g. a colour): the server's theme
 * list, keeping the themes whose colour is the title.
 */
public class ThemeCategoryActivity extends BaseActivity {
    /**
     * Shared with the adapter and appended to by both page callbacks. It is never cleared, so a
     * theme on both pages appears twice.
     */
    final ArrayList<ThemeItem> themes = new ArrayList<>();
    OnlineThemeAdapter adapter;
    TextView emptyText;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_category);
        title = getIntent().getStringExtra("title");
        // A missing extra becomes "". Themes without a color key also give "" through optString,
        // so they would then match.
        if (title == null) {
            title = "";
        }
        ((TextView) findViewById(R.id.category_title)).setText(title);
        emptyText = findViewById(R.id.category_empty);
        findViewById(R.id.category_back_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView grid = findViewById(R.id.category_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new OnlineThemeAdapter(this, themes);
        grid.setAdapter(adapter);
        loadThemes();
    }

    /** Asks for the animated and the static themes; each answer adds its themes of this colour. */
    void loadThemes() {
        final String baseUrl = PickerLists.baseUrl(this);
        // Both requests go out together; neither waits for the other.
        for (String page : new String[]{AppConstants.THEME_PAGE, AppConstants.TRENDING_PAGE}) {
            PickerLists.load(this, page, "theme_list", new PickerLists.Listener() {
                @Override
                public void onLoaded(JSONArray list) {
                    // A null list (failed load) adds nothing but still calls showList, so the
                    // empty text can appear.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject t = list.optJSONObject(i);
                        // Case-insensitive, e.g. title "Red" keeps a theme whose color is "red".
                        if (t.optString("color").equalsIgnoreCase(title)) {
                            themes.add(theme(t, baseUrl));
                        }
                    }
                    showList();
                }
            });
        }
    }

    /** A theme_list entry; paths are made whole with the base URL, the link only when available. */
    public static ThemeItem theme(JSONObject t, String baseUrl) {
        // is_available must be exactly the string "true". Otherwise the link is empty rather than
        // the bare base URL.
        String link = t.optString("is_available").equals("true") ? baseUrl + t.optString("direct_download_link") : "";
        // The preview paths are prefixed even when absent, which leaves just the base URL for
        // them.
        return new ThemeItem(t.optString("name"), t.optString("folder_name"), t.optString("pkg_name"),
                baseUrl + t.optString("preview_img"), baseUrl + t.optString("big_preview"),
                baseUrl + t.optString("mobile_preview"), t.optString("is_available"), link,
                t.optString("is_download"), t.optString("total_count"), t.optString("is_show"));
    }

    void showList() {
        adapter.notifyDataSetChanged();
        // Shows the empty text whenever nothing has matched so far, including between the first
        // answer and the second.
        emptyText.setVisibility(themes.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
