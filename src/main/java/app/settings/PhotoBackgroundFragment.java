/*
 * Shows a single button that opens a system chooser for any image. When a picked image's content
 * URI comes back in onActivityResult, it is handed to CreateThemeActivity.loadImageFromUri.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;

/**
 * Editor page "BACKGROUND": picks a photo from the gallery, which the editor crops into the
 * keyboard background.
 */
public class PhotoBackgroundFragment extends Fragment {
    /**
     * Request code that ties the chooser's result back to this fragment's onActivityResult.
     */
    static final int PICK_PHOTO = 1;

    public PhotoBackgroundFragment() {
    }

    /**
     * The context argument is not stored, so both constructors leave the fragment in the same
     * state.
     */
    public PhotoBackgroundFragment(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button choose = new Button(getActivity());
        choose.setText(R.string.choose_photo);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_photo)), PICK_PHOTO);
            }
        });
        return choose;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored. The host activity must be
        // CreateThemeActivity for the cast below to succeed.
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            ((CreateThemeActivity) getActivity()).loadImageFromUri(data.getData());
        }
    }
}
