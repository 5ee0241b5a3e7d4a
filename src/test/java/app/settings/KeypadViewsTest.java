/*
 * Robolectric tests of the GIF tab on the home screen against the local test server. The tag row
 * and results grid load from the server's data. Tapping a tag runs a search for it, with a
 * suggestion row at the top. An unreachable server shows the message view in place of the spinner.
 */
package app.settings;

import static keyboard.theme.FontPickerTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import contentserver.ContentServer;
import contentserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class KeypadViewsTest {

    private HomeActivity activity;

    @Before
    public void startServer() throws Exception {
        // Uses the default data; the first test's counts of three results and two tags come from
        // it.
        TestServer.start(RuntimeEnvironment.getApplication());
    }

    private void openGifTab() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.tabbar_gif_iv).performClick();
    }

    @Test
    public void listsTheServersGifsAndSearchesATappedTag() throws Exception {
        openGifTab();
        RecyclerView tags = activity.findViewById(R.id.kv_tags);
        RecyclerView results = activity.findViewById(R.id.kv_results);
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(3, results.getAdapter().getItemCount());
        assertEquals(2, tags.getAdapter().getItemCount());

        // Tapping the first tag puts its text in the search box and searches, and the wait ends
        // once the result count moves off the first 3.
        tags.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> results.getAdapter().getItemCount() != 3);
        assertEquals("dance", ((EditText) activity.findViewById(R.id.kv_search_input)).getText().toString());
        // the suggestion row, then dance/disco.gif
        assertEquals(2, results.getAdapter().getItemCount());
        // The suggestion list lives inside the view of the first result row.
        RecyclerView suggestions = results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gspv_rv_pivotlist);
        waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, suggestions.getVisibility());

        // a query the server suggests nothing for empties the row
        EditText input = activity.findViewById(R.id.kv_search_input);
        input.setText("dog");
        // The search editor action sends the query, as pressing search on a keyboard does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> suggestions.getAdapter().getItemCount() == 0);
        assertEquals(0, suggestions.getAdapter().getItemCount());
        // INVISIBLE rather than GONE, so the empty row still keeps its space.
        assertEquals(View.INVISIBLE, suggestions.getVisibility());
    }

    @Test
    public void saysSoWhenTheServerCannotBeReached() throws Exception {
        // A server started and stopped at once leaves nothing listening, so the tab's requests
        // fail.
        ContentServer down = TestServer.start(RuntimeEnvironment.getApplication(), new File("."));
        down.stop();
        openGifTab();
        waitFor(() -> KeypadViews.gifMessageView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, KeypadViews.gifMessageView.getVisibility());
        // The failure is read through the static views: the progress view is gone and the message
        // view is shown.
        assertEquals(View.GONE, KeypadViews.gifProgressView.getVisibility());
    }
}
