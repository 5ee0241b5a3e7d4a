package com.lantavel.keyboardmaker.allactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import java.util.ArrayList;
import java.util.Locale;

import app.settings.ThemeStoreFragment;
import base.BaseActivity;
import keyboard.theme.ThemeDownloadAdapter;
import model.ThemeItem;

/**
 * The online theme store, opened by Home's search button: the store list, and above it a search
 * field whose matches among the loaded themes replace the list while it holds text.
 */
public class SearchOnlineThemeActivity extends BaseActivity {
    final ArrayList<ThemeItem> results = new ArrayList<>();
    RecyclerView resultGrid;
    View storeContainer;
    ThemeDownloadAdapter resultAdapter;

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
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.store_container, new ThemeStoreFragment()).commit();
        }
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
                search(s.toString().trim());
            }
        });
    }

    /** Shows the loaded themes whose name holds the query, or the store list for an empty query. */
    void search(String query) {
        results.clear();
        String q = query.toLowerCase(Locale.ROOT);
        for (ThemeItem theme : ThemeStoreFragment.themes) {
            if (theme.getDisplayName().toLowerCase(Locale.ROOT).contains(q)) {
                results.add(theme);
            }
        }
        resultAdapter = new ThemeDownloadAdapter(this, results, query, this);
        resultGrid.setAdapter(resultAdapter);
        resultGrid.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
        storeContainer.setVisibility(query.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
