/*
 * Checks end to end that a fancy font downloaded from the test content server becomes usable in
 * the keyboard. The download screen's first list row is tapped, and the test waits for the shared
 * DefaultValues.downloadedFonts map to gain a "Circled" entry that points at an existing file. A
 * KeypadKIME service wired to a plain EditText must then offer that font in its fancy grid and
 * type "ⓐ" through it into the field.
 */
package com.lantavel.keyboardmaker.allactivity;

import static keyboard.theme.FontPickerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIMETest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import contentserver.TestServer;
import defaults.DefaultValues;

@RunWith(RobolectricTestRunner.class)
public class DownloadFancyFontActivityTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        // The map is static and outlives a test, so clearing it makes the wait below depend on
        // this test's download alone.
        DefaultValues.downloadedFonts.clear();
    }

    @Test
    public void downloadedFancyFontIsTypedByTheKeyboard() throws Exception {
        DownloadFancyFontActivity activity = Robolectric.buildActivity(DownloadFancyFontActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.fancy_font_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item).performClick();
        waitFor(() -> DefaultValues.downloadedFonts.containsKey("Circled"));
        assertTrue(new File(DefaultValues.downloadedFonts.get("Circled")).exists());

        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(app);
        app.setContentView(field);
        EditorInfo info = new EditorInfo();
        KeypadKIME ime = Robolectric.buildService(KeypadKIME.class).create().get();
        // The service reads its input connection from this private field, so setting it from the
        // EditText makes committed text land in that field.
        ReflectionHelpers.setField(ime, "mStartedInputConnection", field.onCreateInputConnection(info));
        View keyboard = ime.onCreateInputView();
        keyboard.findViewById(R.id.kb_btn_fancy).performClick();
        GridView fonts = keyboard.findViewById(R.id.kb_fancy_grid);
        // The downloaded font is expected at index 1 of the grid's adapter, and tapping that cell
        // selects it for the keys.
        assertEquals("Circled", fonts.getAdapter().getItem(1));
        fonts.getAdapter().getView(1, null, fonts).performClick();
        KeypadKIMETest.findKey(keyboard, "ⓐ").performClick();
        assertEquals("ⓐ", field.getText().toString());
    }
}
