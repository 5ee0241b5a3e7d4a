// Stands in for me.jfenn colorpickerdialog's ColorPickerDialog (not served): a dialog of colour presets.
package me.jfenn.colorpickerdialog.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import androidx.fragment.app.DialogFragment;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Shows the preset colours as swatches, the current colour first; tapping one reports it to the
 * listener (without its alpha when alpha is off) and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment {
    private int color = Color.BLACK;
    private boolean alphaEnabled = true;
    private int[] presets = new int[0];
    private OnColorPickedListener<ColorPickerDialog> listener;

    public ColorPickerDialog withColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog withAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
        return this;
    }

    public ColorPickerDialog withPresets(int... presets) {
        this.presets = presets;
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener<ColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    /** Reports the colour as picked and closes the dialog. */
    private void pick(int picked) {
        color = alphaEnabled ? picked : (picked | 0xFF000000);
        if (listener != null) {
            listener.onColorPicked(this, color);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(8);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        int[] swatches = new int[presets.length + 1];
        swatches[0] = color | 0xFF000000;
        System.arraycopy(presets, 0, swatches, 1, presets.length);
        for (final int swatch : swatches) {
            View view = new View(getActivity());
            view.setBackgroundColor(swatch);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(4, 4, 4, 4);
            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(swatch);
                }
            });
            grid.addView(view);
        }
        return new AlertDialog.Builder(getActivity()).setView(grid).create();
    }
}
