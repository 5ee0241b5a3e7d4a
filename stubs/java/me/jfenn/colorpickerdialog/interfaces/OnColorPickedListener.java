// Stands in for me.jfenn colorpickerdialog's OnColorPickedListener (not served).
package me.jfenn.colorpickerdialog.interfaces;

public interface OnColorPickedListener<T> {
    void onColorPicked(T picker, int color);
}
