/*
 * Opens AddCustomArtEmotiActivity as the keyboard does and checks what it writes into shared
 * preferences. open() builds KeypadKIME, creates and starts its input view, and opens the custom
 * panel and the emoticon or art tab. It then clicks add or long-presses a row, and the intent this
 * starts on the application becomes the activity under test. Entries are kept as lists under
 * emoti_custom and art_custom and read back with FileUtils.getList.
 */
package com.lantavel.keyboardmaker.allactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import config.PrefKeys;
import utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class AddCustomArtEmotiActivityTest {

    /** Opens the screen from the keyboard's custom panel: "+" adds, a long press edits that entry. */
    private AddCustomArtEmotiActivity open(String from, String mode, int position) {
        // onCreateInputView has to come before onStartInputView, and the returned view is the only
        // handle on the keyboard's buttons.
        KeypadKIME ime = Robolectric.buildService(KeypadKIME.class).create().get();
        View keyboard = ime.onCreateInputView();
        ime.onStartInputView(new EditorInfo(), false);
        keyboard.findViewById(R.id.kb_btn_custom).performClick();
        // Only from equal to emoti picks the emoticon tab; any other value opens the art tab.
        keyboard.findViewById(from.equals("emoti") ? R.id.kb_custom_emoticons : R.id.kb_custom_art).performClick();
        ListView list = keyboard.findViewById(R.id.kb_custom_list);
        if (mode.equals("add")) {
            keyboard.findViewById(R.id.kb_custom_add).performClick();
        } else {
            // The listener gets a null view and the position as both position and id, so editing
            // must not depend on the row view.
            list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        }
        // The IME is a service, so the started intent is recorded on the application rather than
        // on an activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(AddCustomArtEmotiActivity.class, intent).setup().get();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void type(AddCustomArtEmotiActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_custom)).setText(text);
    }

    @Test
    public void addsEmoticonTrimmedAndRefusesRepeat() {
        AddCustomArtEmotiActivity activity = open("emoti", "add", -1);
        // Leading and trailing spaces are dropped: " (^_^) " is stored as "(^_^)". The second add
        // of the trimmed text is then refused, and the list stays at one entry.
        type(activity, " (^_^) ");
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals(Arrays.asList("(^_^)"), FileUtils.getList(prefs(), "emoti_custom"));
        type(activity, "(^_^)");
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals("Already Exist...!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, FileUtils.getList(prefs(), "emoti_custom").size());
    }

    @Test
    public void emptyEntryIsRefused() {
        AddCustomArtEmotiActivity activity = open("art", "add", -1);
        // Text made only of spaces counts as empty once trimmed.
        type(activity, "   ");
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals("Enter Text...!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FileUtils.getList(prefs(), "art_custom").size());
    }

    @Test
    public void emptyUpdateIsRefusedAndDeleteRemovesTheEntry() {
        // The seeded list a, b, c is edited at position 1, so b is the entry under edit: a blank
        // update leaves all three, and delete removes only b.
        FileUtils.saveList(new ArrayList<>(Arrays.asList("a", "b", "c")), "art_custom", prefs().edit());
        AddCustomArtEmotiActivity activity = open("art", "edit", 1);
        type(activity, " ");
        activity.findViewById(R.id.btn_update).performClick();
        assertEquals("Can't Update With Empty Text...!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a", "b", "c"), FileUtils.getList(prefs(), "art_custom"));
        activity.findViewById(R.id.btn_delete).performClick();
        assertEquals(Arrays.asList("a", "c"), FileUtils.getList(prefs(), "art_custom"));
    }
}
