package keyboard.theme;

import android.widget.Toast;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;
import errors.DownloadError;
import listeners.DownloadCallback;
import config.AppSettings;

/**
 * Completes the medium background download: it shows the preview, closes the dialog, flags the
 * theme as changed and commits the staged selection. The adapter's context must be a
 * CreateThemeActivity.
 */
class ApplyThemeDownloadCallback implements DownloadCallback {

    final GifPermissionCallback permissionCallback;

    ApplyThemeDownloadCallback(GifPermissionCallback permissionCallback) {
        this.permissionCallback=permissionCallback;
    }

    @Override
    public void onSuccess() {
        GifBackgroundAdapter adapter = this.permissionCallback.listener.adapter;
        ((CreateThemeActivity)adapter.context).setKeyboardBackground(adapter.bigPreviewPath);
        adapter.progressDialog.dismiss();
        AppSettings.themeChanged = true;
        adapter.prefsEditor.commit();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(DownloadError error) {

        // On failure the dialog closes and the user is told; the choice stays uncommitted.
        this.permissionCallback.listener.adapter.progressDialog.dismiss();
        Toast.makeText(this.permissionCallback.listener.adapter.context, R.string.fancy_failed, Toast.LENGTH_SHORT).show();

    }

}
