/*
 * A plain mutable holder for every value the keyboard needs to draw one theme, with public fields
 * that callers read and write directly and that nothing here validates. It is filled either
 * through the long constructor, which copies its arguments one to one, or field by field after the
 * empty constructor, which leaves objects null, numbers 0 and flags false.
 */
package keyboard;

import android.content.Context;

/**
 * The theme the keyboard draws: background, colours, font, sound, effects and transparencies.
 * ThemeApplier stores it; the fields follow the constructor's argument order.
 */
public class KeyboardThemeConfig {
    public String name;
    public String path;
    public String backgroundPath;
    public boolean custom;
    public String type;
    public String packageName;
    /** Colour of the key labels (a theme's text_color). */
    public int colorCode;
    /** Colour of the key preview and suggestion text (a theme's hint_color). */
    public int fontColor;
    public String fontPath;
    public boolean previewColorChange;
    public boolean menuColorEnabled;
    public boolean textShadow;
    public boolean effectOn;
    public boolean previewEnabled;
    public int livePreviewColor;
    public int menuColor;
    public int keyAlpha;
    public String soundName;
    public int effectPosition;
    public int suggestionSize;
    public int keySize;
    public int textShadowValue;
    public String gifBigPreview;
    public String gifSmallPreview;
    public String gifBackgroundImage;
    public String effectPath;
    public int height;
    public String sparklePath;
    public String animationPath;
    public int sparkleAlpha;
    public int animationAlpha;
    public boolean online;
    // Keyboard transparency the editor's slider sets.
    public int alpha = 255;

    /** A blank config, for a theme the editor starts from nothing. */
    public KeyboardThemeConfig() {
    }

    /**
     * Arguments are positional and many share a type, so swapping neighbours such as colorCode and
     * fontColor, or sparkleAlpha and animationAlpha, still compiles and mixes the values. alpha is
     * not among them and stays 255 here and in the empty constructor.
     */
    public KeyboardThemeConfig(Context context, String name, String path, boolean custom, String type,
                               String packageName, int colorCode, int fontColor, String fontPath,
                               boolean previewColorChange, boolean menuColorEnabled, boolean textShadow,
                               boolean effectOn, boolean previewEnabled, int livePreviewColor, int menuColor,
                               int keyAlpha, String soundName, int effectPosition, int suggestionSize,
                               int keySize, int textShadowValue, String gifBigPreview, String gifSmallPreview,
                               String gifBackgroundImage, String effectPath, int height, String sparklePath,
                               String animationPath, int sparkleAlpha, int animationAlpha) {
        this.name = name;
        this.path = path;
        // backgroundPath starts as the same string as path, but the two are separate fields, so
        // setting one later leaves the other unchanged.
        this.backgroundPath = path;
        this.custom = custom;
        this.type = type;
        this.packageName = packageName;
        this.colorCode = colorCode;
        this.fontColor = fontColor;
        this.fontPath = fontPath;
        this.previewColorChange = previewColorChange;
        this.menuColorEnabled = menuColorEnabled;
        this.textShadow = textShadow;
        this.effectOn = effectOn;
        this.previewEnabled = previewEnabled;
        this.livePreviewColor = livePreviewColor;
        this.menuColor = menuColor;
        this.keyAlpha = keyAlpha;
        this.soundName = soundName;
        this.effectPosition = effectPosition;
        this.suggestionSize = suggestionSize;
        this.keySize = keySize;
        this.textShadowValue = textShadowValue;
        this.gifBigPreview = gifBigPreview;
        this.gifSmallPreview = gifSmallPreview;
        this.gifBackgroundImage = gifBackgroundImage;
        this.effectPath = effectPath;
        this.height = height;
        this.sparklePath = sparklePath;
        this.animationPath = animationPath;
        this.sparkleAlpha = sparkleAlpha;
        this.animationAlpha = animationAlpha;
    }

    /** The package whose resources (key images, sound) an installed theme's keyboard uses. */
    public String getResourcePackage() {
        return packageName;
    }
}
