/*
 * Builds the theme store screen with a live search over it. onCreate adds ThemeStoreFragment and
 * loads the colour and trending rows through PickerLists. It also hooks the search field so every
 * edit calls search. search matches the trimmed text against ThemeStoreFragment.themes and the
 * trending list, then switches between the result grid and the store container. loadRows fills the
 * trending list and search reads it, so trending themes can be found only once their page has
 * loaded.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.settings.ThemeStoreFragment;
import base.BaseActivity;
import config.AppConstants;
import keyboard.theme.ColorCategoryAdapter;
import keyboard.theme.OnlineThemeAdapter;
import keyboard.theme.PickerLists;
import keyboard.theme.ThemeAdapter2;
import model.CategoryItem;
import model.ThemeItem;

/**
 * The online theme store, opened by Home's search button: a row of colour swatches, a row of
 * trending (static) themes and the store list, and above them a search field whose matches among
 * the loaded themes replace them while it holds text.
 */
public class SearchOnlineThemeActivity extends BaseActivity {
    /**
     * Rebuilt on each search, and a new result adapter is created over it each time.
     */
    final ArrayList<ThemeItem> results = new ArrayList<>();
    /**
     * Filled by the trending load and read by search. It is never cleared here.
     */
    final ArrayList<ThemeItem> trending = new ArrayList<>();
    RecyclerView resultGrid;
    View storeContainer;
    OnlineThemeAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_online_theme);
        storeContainer = findViewById(R.id.store_container);
        resultGrid = findViewById(R.id.search_result_grid);
        EditText searchText = findViewById(R.id.et_search_theme);
        findViewById(R.id.search_back_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // savedInstanceState is non-null after a recreate, when the fragment manager restores the
        // fragment itself. Adding it again would put a second copy in store_list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.store_list, new ThemeStoreFragment()).commit();
        }
        loadRows((RecyclerView) findViewById(R.id.color_row), (RecyclerView) findViewById(R.id.trending_row));
        resultGrid.setLayoutManager(new GridLayoutManager(this, 2));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text of only spaces counts as empty and brings the store list back.
                search(s.toString().trim());
            }
        });
    }

    /** The colour swatch row from the server's categories, the trending row from its static themes. */
    void loadRows(final RecyclerView colorRow, final RecyclerView trendingRow) {
        // Read once so both rows build their image URLs from the same base.
        final String baseUrl = PickerLists.baseUrl(this);
        colorRow.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        trendingRow.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        PickerLists.load(this, AppConstants.CATEGORY_PAGE, "category_list", new PickerLists.Listener() {
            @Override
            public void onLoaded(JSONArray list) {
                ArrayList<CategoryItem> colors = new ArrayList<>();
                // A null list (failed load) gives an empty swatch row, and the adapter is still
                // set.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject c = list.optJSONObject(i);
                    // optString returns "" for missing keys, so a category without an image gets
                    // the bare base URL as its image.
                    colors.add(new CategoryItem(c.optString("title"), baseUrl + c.optString("image")));
                }
                colorRow.setAdapter(new ColorCategoryAdapter(SearchOnlineThemeActivity.this, colors));
            }
        });
        PickerLists.load(this, AppConstants.TRENDING_PAGE, "theme_list", new PickerLists.Listener() {
            @Override
            public void onLoaded(JSONArray list) {
                for (int i = 0; list != null && i < list.length(); i++) {
                    // Parsed with ThemeCategoryActivity.theme, so trending entries follow the same
                    // URL and link rules as category themes.
                    trending.add(ThemeCategoryActivity.theme(list.optJSONObject(i), baseUrl));
                }
                trendingRow.setAdapter(new ThemeAdapter2(SearchOnlineThemeActivity.this, trending));
            }
        });
    }

    /**
     * Shows the loaded themes (the store list's GIF themes and the trending row's static ones) whose
     * name holds the query, or the store list for an empty query. Each opens as its kind.
     */
    void search(String query) {
        results.clear();
        String q = query.toLowerCase(Locale.ROOT);
        // Copies the fragment's static list so that adding the trending themes leaves it
        // unchanged. Store themes not yet loaded by the fragment cannot match.
        ArrayList<ThemeItem> loaded = new ArrayList<>(ThemeStoreFragment.themes);
        loaded.addAll(trending);
        for (ThemeItem theme : loaded) {
            // Case-insensitive with the ROOT locale, e.g. "neon" matches "Blue Neon". An empty q
            // matches every theme, but the grid is hidden in that case.
            if (theme.getDisplayName().toLowerCase(Locale.ROOT).contains(q)) {
                results.add(theme);
            }
        }
        resultAdapter = new OnlineThemeAdapter(this, results);
        resultGrid.setAdapter(resultAdapter);
        resultGrid.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
        storeContainer.setVisibility(query.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
