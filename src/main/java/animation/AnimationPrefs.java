/*
 * Wraps one private SharedPreferences file, animation_prefs, with a typed getter and setter for
 * each key. Every setter writes asynchronously with apply. Every getter returns a fixed default
 * while its key has never been written.
 */
package animation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The overlay-animation choices: which animation (position and style name), full-screen or
 * keyboard-only mode, which end the animation runs from, and its transparency.
 */
public class AnimationPrefs {
    public static final String PREFS_FILE = "animation_prefs";
    private final SharedPreferences prefs;

    public AnimationPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Exposes the underlying preferences, so callers can read or write keys outside these typed
     * accessors.
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }

    // -1 while no animation has been chosen
    public int getSelectedPosition() {
        return prefs.getInt("selected_position", -1);
    }

    public void setSelectedPosition(int position) {
        prefs.edit().putInt("selected_position", position).apply();
    }

    public String getKeyboardStyle() {
        // Empty string until a style has been set.
        return prefs.getString("keyboard_style", "");
    }

    public void setKeyboardStyle(String style) {
        prefs.edit().putString("keyboard_style", style).apply();
    }

    public String getMode() {
        // Defaults to "full" when never set; the setter stores any string without checking it.
        return prefs.getString("mode", "full");
    }

    public void setMode(String mode) {
        prefs.edit().putString("mode", mode).apply();
    }

    public String getEndsLayout() {
        // Defaults to "front" when never set; the setter stores the value as given.
        return prefs.getString("ends_layout", "front");
    }

    public void setEndsLayout(String ends) {
        prefs.edit().putString("ends_layout", ends).apply();
    }

    // Slider position, 0-10
    public int getTransparency() {
        // Defaults to 10, the top of the range; the setter does not clamp its argument to 0-10.
        return prefs.getInt("transparency", 10);
    }

    public void setTransparency(int transparency) {
        prefs.edit().putInt("transparency", transparency).apply();
    }

    public float getOpacity() {
        // Stored under its own key apart from the slider value, and nothing here keeps the two in
        // step, so callers set each one themselves.
        return prefs.getFloat("opacity", 1f);
    }

    public void setOpacity(float opacity) {
        prefs.edit().putFloat("opacity", opacity).apply();
    }
}
