package keyboard.theme;

import static keyboard.theme.FontPickerTest.cell;
import static keyboard.theme.FontPickerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.AllEffectsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import config.PrefKeys;
import contentserver.TestServer;
import storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class EffectPickerTest {

    @Test
    public void choosingAnEffectDownloadsAndUnpacksItOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestServer.start(app);
        SharedPreferences prefs = app.getSharedPreferences(PrefKeys.PREFS_NAME, 0);
        AllEffectsActivity activity = Robolectric.buildActivity(AllEffectsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_effects);
        File pack = new File(StorageUtils.getDirectoryPath() + "/Rain");

        cell(list, 1).itemView.findViewById(R.id.iv_image).performClick();
        waitFor(() -> !prefs.getString("animation_path_tmp", "").isEmpty() && pack.isDirectory());
        assertEquals(pack.getPath(), prefs.getString("animation_path_tmp", ""));
        assertTrue(new File(pack, "1.png").exists());
        assertEquals(View.VISIBLE, cell(list, 1).itemView.findViewById(R.id.imageTick).getVisibility());

        // Off clears the choice; choosing the pack again takes the unpacked folder as it is.
        cell(list, 0).itemView.findViewById(R.id.iv_image).performClick();
        assertEquals("", prefs.getString("animation_path_tmp", null));
        new File(pack, "1.png").setLastModified(1000);
        cell(list, 1).itemView.findViewById(R.id.iv_image).performClick();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(pack.getPath(), prefs.getString("animation_path_tmp", ""));
        assertEquals(1000, new File(pack, "1.png").lastModified());
    }
}
