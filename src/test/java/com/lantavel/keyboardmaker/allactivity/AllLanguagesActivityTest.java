/*
 * Selects keyboard languages in AllLanguagesActivity and checks the JSON list and language names
 * it stores. Rows are tapped through views the adapter builds fresh, so the click listeners that
 * getView sets are what gets exercised.
 */
package com.lantavel.keyboardmaker.allactivity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.lantavel.keyboardmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AppSettings;
import config.PrefKeys;

@RunWith(RobolectricTestRunner.class)
public class AllLanguagesActivityTest {

    /**
     * The view returned by getView is not attached to the list; clicking its rl_lang child runs
     * the listener the adapter sets on it.
     */
    private void tapRow(AllLanguagesActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_languages);
        list.getAdapter().getView(position, null, list).findViewById(R.id.rl_lang).performClick();
    }

    @Test
    public void selectingLanguagesStoresThemInListOrder() {
        AllLanguagesActivity activity = Robolectric.buildActivity(AllLanguagesActivity.class).setup().get();
        // Rows 0, 3, 4 and 5 hold English, Español, Français and Deutsch. Tapped as 0, 5, 4, 3,
        // they are still stored in row order, and lang_name holds Español, the last one tapped.
        tapRow(activity, 0);
        tapRow(activity, 5);
        tapRow(activity, 4);
        tapRow(activity, 3);
        SharedPreferences prefs = activity.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals("[\"English\",\"Español (Spanish)\",\"Français (French)\",\"Deutsch (German)\"]", prefs.getString("SelectedLanguages", ""));
        assertEquals("Español (Spanish)", prefs.getString("lang_name", ""));
        assertEquals(4, AppSettings.selectedLanguages.size());
    }

    @Test
    public void lastLanguageCannotBeRemoved() {
        AllLanguagesActivity activity = Robolectric.buildActivity(AllLanguagesActivity.class).setup().get();
        // The second tap on the only selected row would remove the last language, so it is
        // refused.
        tapRow(activity, 3);
        tapRow(activity, 3);
        assertEquals("[\"Español (Spanish)\"]", activity.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("SelectedLanguages", ""));
        // The refused removal leaves the kept language's keyboard settings as they were.
        assertEquals("Español (Spanish)", activity.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("KeyboardLangName", ""));
    }
}
