/*
 * Mutable holder for the theme being edited; every field is public and read or written directly.
 * The full constructor copies a stored theme's values and writes several pairs of fields from one
 * argument, so both names agree from the start. Fields it doesn't set keep their declared
 * defaults.
 */
package model;

import android.content.Context;

/**
 * The settings of the theme being edited: colours, font, shadow, transparencies, effect, sound,
 * sparkle, animation, GIF and size values. The fields carry both the names the theme JSON uses
 * and the names the save step reads.
 */
public class ThemeSettings {
    public String name;
    public String itemPath;
    public String imagePath;
    /**
     * The full constructor leaves onlinePath, the two GIF previews, selectedSoundId,
     * keyboardHeight and height at their defaults.
     */
    public String onlinePath = "";
    public String backgroundPath;
    public String keyImagePath;
    /**
     * Colour fields default to -1 until set; the full constructor overwrites all six.
     */
    public int livePreviewColor = -1;
    public int textColor = -1;
    public int hintColor = -1;
    public int previewColor = -1;
    public int colorCode = -1;
    public String fontPath = "";
    public boolean previewColorChange;
    public boolean menuColorCheck;
    public boolean menuColorCheckSave;
    public int menuColorFinal = -1;
    public boolean textShadow;
    public boolean textShadowEnabled;
    public int textShadowValue;
    public int textSizeValue;
    public int textSize = 14;
    public int keySize = 14;
    /**
     * The transparency values default to 255, the top of the 0 to 255 alpha range that the sparkle
     * seek bar also uses.
     */
    public int keyTrans = 255;
    public int sparkleTrans = 255;
    public int animationTrans = 255;
    public int primaryExtra = 255;
    public int secondaryExtra = 255;
    public int tertiaryExtra = 255;
    public String effectPath = "";
    public String gifBigPreview = "";
    public String gifSmallPreview = "";
    public String gifBackgroundImage = "";
    public int selectedSoundId;
    public String soundPath = "";
    public String sparklePath = "";
    public String animationPath = "";
    public int suggestionTextSize = 50;
    public int suggestionSize = 50;
    public boolean prevEnable = true;
    public int keyboardHeight;
    public int height;

    public ThemeSettings() {
    }

    public ThemeSettings(Context context, String name, String itemPath, String imagePath, int livePreviewColor,
                         int fontColor, String fontPath, boolean previewColorChange, boolean menuColorCheck,
                         boolean textShadow, boolean effectOn, boolean previewEnabled, int previewColor, int menuColor,
                         int keyboardAlpha, String soundPath, int effectPosition, int suggestionSize, int fontSize,
                         int shadowLevel, String backgroundPath, String gifPath, String keyImagePath, String effectPath,
                         int colorCode, String sparklePath, String animationPath, int sparkleAlpha, int animationAlpha) {
        this.name = name;
        this.itemPath = itemPath;
        this.imagePath = imagePath;
        this.livePreviewColor = livePreviewColor;
        this.textColor = fontColor;
        this.fontPath = fontPath;
        this.previewColorChange = previewColorChange;
        // Chained assignment gives both fields the same value, here and in the paired lines below,
        // so either name reads the stored setting.
        this.menuColorCheck = this.menuColorCheckSave = menuColorCheck;
        this.textShadow = this.textShadowEnabled = textShadow;
        this.prevEnable = previewEnabled;
        this.previewColor = this.hintColor = previewColor;
        this.menuColorFinal = menuColor;
        this.keyTrans = this.primaryExtra = keyboardAlpha;
        this.soundPath = soundPath;
        this.suggestionSize = this.suggestionTextSize = suggestionSize;
        this.textSize = this.keySize = fontSize;
        this.textShadowValue = shadowLevel;
        this.backgroundPath = backgroundPath;
        this.gifBackgroundImage = gifPath;
        this.keyImagePath = keyImagePath;
        this.effectPath = effectPath;
        this.colorCode = colorCode;
        this.sparklePath = sparklePath;
        this.animationPath = animationPath;
        this.sparkleTrans = this.secondaryExtra = sparkleAlpha;
        this.animationTrans = this.tertiaryExtra = animationAlpha;
    }

    public String getName() {
        return name;
    }
}
