package com.lantavel.keyboardmaker.allactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.BaseActivity;
import config.AppConstants;
import config.PrefKeys;
import keyboard.theme.OnlineThemeAdapter;
import model.ThemeItem;

/**
 * The online themes of one category (extra "title", from "from", e.g. a colour): the server's theme
 * list, keeping the themes whose name holds the title.
 */
public class ThemeCategoryActivity extends BaseActivity {
    final ArrayList<ThemeItem> themes = new ArrayList<>();
    OnlineThemeAdapter adapter;
    TextView emptyText;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_category);
        title = getIntent().getStringExtra("title");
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

    void loadThemes() {
        final String baseUrl = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(AppConstants.BASE_URL_KEY, "");
        String page = AppConstants.THEME_PAGE;
        RequestParams params = new RequestParams();
        params.put("fregment", page.substring(0, page.lastIndexOf(".")));
        new AsyncHttpClient().post(baseUrl + "GetData." + AppConstants.SCRIPT_EXT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                try {
                    addThemes(new JSONObject(new String(body)).getJSONArray("theme_list"), baseUrl);
                } catch (JSONException ignored) {
                }
                showList();
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                showList();
            }
        });
    }

    /** Keeps the entries whose name holds the title; paths are made whole with the base URL. */
    void addThemes(JSONArray list, String baseUrl) throws JSONException {
        String key = title.toLowerCase(Locale.ROOT);
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.getJSONObject(i);
            if (!t.getString("name").toLowerCase(Locale.ROOT).contains(key)) {
                continue;
            }
            String link = t.getString("is_available").equals("true") ? baseUrl + t.getString("direct_download_link") : "";
            themes.add(new ThemeItem(t.getString("name"), t.getString("folder_name"), t.getString("pkg_name"),
                    baseUrl + t.getString("preview_img"), baseUrl + t.getString("big_preview"),
                    baseUrl + t.getString("mobile_preview"), t.getString("is_available"), link,
                    t.getString("is_download"), t.getString("total_count"), t.getString("is_show")));
        }
    }

    void showList() {
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(themes.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
