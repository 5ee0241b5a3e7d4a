/*
 * Mutable record of every setting a theme list entry carries. It is filled either field by field
 * after the empty constructor, or all at once by the long constructor. Callers read the public
 * fields directly; the getters only add getFolderName's fallback to the name. The long constructor
 * leaves the DIY-only fields (colorCode, folderName and the background and icon tint options) at
 * their defaults, so whoever builds a DIY theme sets them afterwards.
 */
package models;

import android.content.Context;

/**
 * A keyboard theme in a list: a static asset, a theme folder ("template"), an installed theme
 * package ("online") or a DIY theme. The fields follow the constructor's argument order.
 */
public class Theme {
    public String name;
    public String itemPath;
    public String imagePath;
    public String packageName;
    public int fontColor;
    public int previewColor;
    public String fontPath;
    public boolean previewColorChanged;
    public boolean menuColorCheck;
    public boolean textShadow;
    public boolean effectOn;
    public boolean previewEnabled;
    public int livePreviewColor;
    public int menuColor;
    public int keyboardAlpha;
    public String soundPath;
    public int effectPosition;
    public int suggestionSize;
    public int fontSize;
    public int shadowLevel;
    public String backgroundPath;
    public String gifPath;
    public String keyImagePath;
    public String effectPath;
    public int keyboardHeight;
    public String kind;
    public String sparklePath;
    public String animationPath;
    public int sparkleAlpha;
    public int animationAlpha;
    // A DIY theme's key text colour, folder and background options (set by CreatedThemeListActivity).
    public int colorCode = -1;
    public String folderName;
    public boolean isColorBackground;
    public int backgroundColor;
    public boolean tintIcons;
    public int iconTintColor;

    /**
     * Leaves every field at its Java default (null paths, false flags, zero numbers) except
     * colorCode, which starts at -1.
     */
    public Theme() {
    }

    /**
     * Copies the arguments into the same-named fields in declaration order. Swapping two
     * neighbouring int or boolean arguments still compiles, so keep calls in this exact order.
     * folderName stays null here, so getFolderName returns the name for themes built this way.
     */
    public Theme(Context context, String name, String itemPath, String imagePath, String configPath,
                 String packageName, int fontColor, int previewColor, String fontPath,
                 boolean previewColorChanged, boolean menuColorCheck, boolean textShadow, boolean effectOn,
                 boolean previewEnabled, int livePreviewColor, int menuColor, int keyboardAlpha,
                 String soundPath, int effectPosition, int suggestionSize, int fontSize, int shadowLevel,
                 String backgroundPath, String gifPath, String keyImagePath, String effectPath,
                 int keyboardHeight, boolean local, String kind, String sparklePath, String animationPath,
                 int sparkleAlpha, int animationAlpha) {
        this.name = name;
        this.itemPath = itemPath;
        this.imagePath = imagePath;
        this.packageName = packageName;
        this.fontColor = fontColor;
        this.previewColor = previewColor;
        this.fontPath = fontPath;
        this.previewColorChanged = previewColorChanged;
        this.menuColorCheck = menuColorCheck;
        this.textShadow = textShadow;
        this.effectOn = effectOn;
        this.previewEnabled = previewEnabled;
        this.livePreviewColor = livePreviewColor;
        this.menuColor = menuColor;
        this.keyboardAlpha = keyboardAlpha;
        this.soundPath = soundPath;
        this.effectPosition = effectPosition;
        this.suggestionSize = suggestionSize;
        this.fontSize = fontSize;
        this.shadowLevel = shadowLevel;
        this.backgroundPath = backgroundPath;
        this.gifPath = gifPath;
        this.keyImagePath = keyImagePath;
        this.effectPath = effectPath;
        this.keyboardHeight = keyboardHeight;
        this.kind = kind;
        this.sparklePath = sparklePath;
        this.animationPath = animationPath;
        this.sparkleAlpha = sparkleAlpha;
        this.animationAlpha = animationAlpha;
    }

    public String getName() {
        return name;
    }

    /**
     * Falls back to name when no folder was set: a theme named Neon with folderName null resolves
     * to Neon, while a theme with folderName set keeps that folder even if its name differs.
     */
    public String getFolderName() {
        return folderName != null ? folderName : name;
    }

    public String getThemePackage() {
        return packageName;
    }
}
