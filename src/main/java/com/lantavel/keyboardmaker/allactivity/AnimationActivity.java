/*
 * Shows the overlay animations in a three-column grid and stores the user's pick. The drawable ids
 * come from the animation_list array and the style names from animation_styles. Both are indexed
 * by the same grid position. A pick saves the position and its style in AnimationPrefs, refreshes
 * the grid, and starts OverlayService if it is not already running. The static instance gives
 * other code a handle on the live screen while it exists.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.appreceivers.OverlayService;

import animation.AnimationPrefs;
import base.BaseActivity;
import keyboard.theme.AnimationAdapter;

/**
 * Grid of overlay animations. Choosing one stores it and has OverlayService draw it; the toolbar
 * icon opens the advanced overlay settings.
 */
public class AnimationActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy; null when no screen is alive.
     */
    public static AnimationActivity instance;
    AnimationAdapter animationAdapter;
    AnimationPrefs settings;
    String[] styles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);
        // Set before the adapter exists, so anything built later can already reach this screen
        // through instance.
        instance = this;
        settings = new AnimationPrefs(getApplicationContext());
        ((TextView) findViewById(R.id.tv_settings_title)).setText(R.string.animation_title);
        findViewById(R.id.iv_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The shared toolbar's action icon is hidden by default and is turned on only here, as the
        // button for the advanced settings.
        View advancedButton = findViewById(R.id.iv_settings_action);
        advancedButton.setVisibility(View.VISIBLE);
        advancedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AnimationActivity.this, Advanced_Settings_Activity.class));
            }
        });

        // styles must list the same entries in the same order as animation_list, because
        // onAnimationSelected looks up styles by the grid position.
        styles = getResources().getStringArray(R.array.animation_styles);
        TypedArray animations = getResources().obtainTypedArray(R.array.animation_list);
        int[] animationIds = new int[animations.length()];
        for (int i = 0; i < animationIds.length; i++) {
            // 0 is stored for an entry that is not a resource.
            animationIds[i] = animations.getResourceId(i, 0);
        }
        // The ids are copied out first, because the TypedArray cannot be read after recycle.
        animations.recycle();
        RecyclerView animationList = (RecyclerView) findViewById(R.id.rv_animations);
        animationList.setLayoutManager(new GridLayoutManager(this, 3));
        animationAdapter = new AnimationAdapter(this, animationIds);
        animationList.setAdapter(animationAdapter);
    }

    /**
     * Example: tapping the third cell stores position 2 and styles[2], and the grid redraws to
     * show the new pick.
     */
    public void onAnimationSelected(int position) {
        settings.setSelectedPosition(position);
        settings.setKeyboardStyle(styles[position]);
        // The whole grid is refreshed so that both the old and the new pick redraw.
        animationAdapter.notifyDataSetChanged();
        // A running service redraws by itself when the choice changes
        if (OverlayService.instance == null) {
            startService(new Intent(this, OverlayService.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Only the screen that owns the field clears it, so an older screen destroyed after a
        // newer one was made leaves the newer one in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
