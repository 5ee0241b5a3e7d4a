package com.lantavel.keyboardmaker.keyboardservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import contentserver.TestServer;
import keyboard.KeyboardThemeConfig;
import themes.ThemeApplier;

@RunWith(RobolectricTestRunner.class)
public class KeypadKIMETest {

    private KeypadKIME ime;
    private EditText field;
    private View keyboard;
    private InputContentInfo committedGif;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the roots it resolved statically; each test has another data folder
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        TestServer.start(RuntimeEnvironment.getApplication());
    }

    /** Starts the keyboard on a text field whose editor takes the given content types. */
    private void startKeyboard(String... contentTypes) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(field);
        activity.setContentView(screen);
        EditorInfo info = new EditorInfo();
        InputConnection ic = new InputConnectionWrapper(field.onCreateInputConnection(info), false) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, Bundle opts) {
                committedGif = content;
                return true;
            }
        };
        EditorInfoCompat.setContentMimeTypes(info, contentTypes);
        ime = Robolectric.buildService(KeypadKIME.class).create().get();
        ReflectionHelpers.setField(ime, "mStartedInputConnection", ic);
        ReflectionHelpers.setField(ime, "mInputEditorInfo", info);
        keyboard = ime.onCreateInputView();
        ime.onStartInputView(info, false);
        // shown below the field, as the input window would show it
        screen.addView(keyboard);
    }

    public static View findKey(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findKey(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void typedKeysGoToTheField() {
        startKeyboard();
        findKey(keyboard, "h").performClick();
        findKey(keyboard, "i").performClick();
        findKey(keyboard, "⌫").performClick();
        findKey(keyboard, "o").performClick();
        assertEquals("ho", field.getText().toString());
    }

    @Test
    public void keysShowTheAppliedThemesTextColour() {
        ThemeApplier.apply(RuntimeEnvironment.getApplication(), new KeyboardThemeConfig(RuntimeEnvironment.getApplication(),
                "Red", "", false, "sd_card", "", Color.RED, Color.GRAY, "", false, false, false, false, true, -1, -1, 255,
                "", 0, 50, 14, -1, "", "", "", "", 0, "", "", 255, 255), false);
        startKeyboard();
        assertEquals(Color.RED, ((TextView) findKey(keyboard, "q")).getCurrentTextColor());
    }

    @Test
    public void clipboardItemIsInserted() {
        startKeyboard();
        ClipboardManager clipboard = (ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "see you at 8"));
        keyboard.findViewById(R.id.kb_btn_clipboard).performClick();
        ListView list = keyboard.findViewById(R.id.kb_clipboard_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.clip_txt).performClick();
        assertEquals("see you at 8", field.getText().toString());
    }

    /** Opens the GIF panel, taps the first tag ("dance") and then the GIF it finds. */
    private void pickDanceGif() throws InterruptedException {
        keyboard.findViewById(R.id.kb_btn_gif).performClick();
        RecyclerView grid = keyboard.findViewById(R.id.kb_gif_list);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> grid.getAdapter().getItemViewType(0) == 1 && grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void gifIsCommittedWhenTheEditorTakesGifs() throws Exception {
        startKeyboard("image/gif");
        pickDanceGif();
        waitFor(() -> committedGif != null);
        assertNotNull(committedGif);
        assertEquals("image/gif", committedGif.getDescription().getMimeType(0));
        assertEquals("content", committedGif.getContentUri().getScheme());
    }

    @Test
    public void gifIsSharedWhenTheEditorTakesNoGifs() throws Exception {
        startKeyboard();
        pickDanceGif();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        assertNull(committedGif);
    }
}
