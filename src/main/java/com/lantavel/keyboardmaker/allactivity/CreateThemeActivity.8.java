package com.lantavel.keyboardmaker.allactivity;

import keyboard.theme.KeySettingAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.lantavel.keyboardmaker.allview.TouchableFloatingActionButton;

import dmax.dialog.SpotsDialog;

import g.b_2;
import java.io.File;
import logging.ErrorLogger;
import model.KeyboardThemeConfig;
import model.ThemeSettings;
import org.json.JSONObject;
import prefs.PrefsHelper;
import settings.AppSettings;
import theme.ThemeApplier;
import utils.StorageUtils;

/**
 * This screen builds a custom keyboard theme. It reacts to pager page changes and to touches on
 * its views.
 */
public class CreateThemeActivity extends b_2 implements ViewPager.OnPageChangeListener, View.OnTouchListener {
	public static CreateThemeActivity instance;
	static RelativeLayout keyboardAnimationLayout, backgroundContainer;
	static ImageView dotKeyImage, backgroundImage2, bgImageView;
	static KeySettingAdapter keyAdapter;
	public DisplayMetrics displayMetrics;
	public Bitmap keyPressedBitmap, sideKeyUnpressedBitmap, delKeyUnpressedBitmap;
	ViewPager viewPager;
	public PopupWindow popupWindow;
	TextView cKeyLabel, eKeyLabel,
			aKeyLabel, dKeyLabel, bKeyLabel, gKeyLabel, hKeyLabel;
	RelativeLayout container;
	NinePatchDrawable bottomPatch, keyUnpressedPatch, backgroundDrawable2;
	Context context;
	/**
	 * The Handler is created during field initialisation, so it is bound to the thread that
	 * constructs the activity.
	 */
	Handler handler = new Handler();
	ImageView backgroundImage3;
	String backupQuaternary, backupQuinary, backupTertiary;
	public Typeface typeface;
	String mode, effectPath;
	String colorCodeKey, nameB1;
	boolean flagS0, flagM1, flagI1 = false, flagE1, adShown;
	int countN1;
	public long lastClickTime = 0;
	private TextView popupText;


	TouchableFloatingActionButton cancelButton;

	TouchableFloatingActionButton editButton;
	private SpotsDialog loadingDialog2;

	public interface ActionCallback {
		void onAction();
	}

	// Stores the DIY theme and copies the temporary key settings into the live ones.
	public void saveDiyTheme(String str) {
		try {
			// The flag is set before any other step, so it stays true even when a later step
			// throws and the save stops partway.
			StorageUtils.themeUpdated = true;
			if (this.flagS0) {
				Log.w("msg", "itemPath== " + AppSettings.selectedTheme.itemPath);
				// The mode is read here before any preference is copied. A null mode throws at
				// this point, the outer catch logs it, and no temp value is applied.
				if (this.mode.equals("static")) {
					ThemeSettings themeSettings = AppSettings.selectedTheme;
					// This writes through the shared AppSettings.selectedTheme object, so every
					// later reader sees the new path, including the constructor call below.
					themeSettings.itemPath = getFilesDir().getAbsolutePath() + "/keyboard_image.png";
				}
				// A missing temp entry becomes false or 0 here. It does not keep the previous live
				// value.
				PrefsHelper.putBoolean(this, "keyboard_effect_on", PrefsHelper.getBoolean(this, "effect_on_tmp", false));
				PrefsHelper.putInt(this, "effect_pos", PrefsHelper.getInt(this, "effect_pos_tmp", 0));
				PrefsHelper.putString(this, "effect_path", PrefsHelper.getString(this, "effect_path_tmp"));
				PrefsHelper.putBoolean(this, "soundEnable", PrefsHelper.getBoolean(this, "sound_on_tmp", false));
				PrefsHelper.putString(this, "sound_path", PrefsHelper.getString(this, "sound_path_tmp"));
				PrefsHelper.putString(this, "sparkle_path", PrefsHelper.getString(this, "sparkle_path_tmp"));
				PrefsHelper.putString(this, "animation_path", PrefsHelper.getString(this, "animation_path_tmp"));
				PrefsHelper.putString(this, "font_path", PrefsHelper.getString(this, "font_path_tmp"));
				// The name, paths and colours come from the selected theme. The font, effect
				// switch, effect position and effect path come from the temp preferences. The
				// arguments are positional, so their order must match the constructor.
				AppSettings.currentTheme = new KeyboardThemeConfig(this, AppSettings.selectedTheme.getName(), AppSettings.selectedTheme.itemPath, true, "diy", AppSettings.selectedTheme.onlinePath, AppSettings.selectedTheme.colorCode, AppSettings.selectedTheme.previewColor, PrefsHelper.getString(this, "font_path_tmp"), AppSettings.selectedTheme.previewColorChange, AppSettings.selectedTheme.menuColorCheck, AppSettings.selectedTheme.textShadow, PrefsHelper.getBoolean(this, "effect_on_tmp", false), PrefsHelper.getBoolean(this, "prevEnable", true), AppSettings.selectedTheme.livePreviewColor, AppSettings.selectedTheme.menuColorFinal, AppSettings.selectedTheme.primaryExtra, AppSettings.selectedTheme.soundPath, PrefsHelper.getInt(this, "effect_pos_tmp", 0), AppSettings.selectedTheme.suggestionSize, AppSettings.selectedTheme.keySize, AppSettings.selectedTheme.textShadowValue, AppSettings.selectedTheme.gifBigPreview, AppSettings.selectedTheme.gifSmallPreview, AppSettings.selectedTheme.gifBackgroundImage, PrefsHelper.getString(this, "effect_path_tmp"), AppSettings.selectedTheme.height, AppSettings.selectedTheme.sparklePath, AppSettings.selectedTheme.animationPath, AppSettings.selectedTheme.secondaryExtra, AppSettings.selectedTheme.tertiaryExtra);
				// The save flag is true only in "online" mode. Any other mode saves with false.
				if (this.mode.equals("online")) {
					ThemeApplier.saveTheme(this, AppSettings.currentTheme, true);
				} else {
					ThemeApplier.saveTheme(this, AppSettings.currentTheme, false);
				}
			} else {
				PrefsHelper.putBoolean(this, "keyboard_effect_on", PrefsHelper.getBoolean(this, "effect_on_tmp", false));
				PrefsHelper.putInt(this, "effect_pos", PrefsHelper.getInt(this, "effect_pos_tmp", 0));
				PrefsHelper.putString(this, "effect_path", PrefsHelper.getString(this, "effect_path_tmp"));
				PrefsHelper.putBoolean(this, "soundEnable", PrefsHelper.getBoolean(this, "sound_on_tmp", false));
				PrefsHelper.putString(this, "sound_path", PrefsHelper.getString(this, "sound_path_tmp"));
				PrefsHelper.putString(this, "sparkle_path", PrefsHelper.getString(this, "sparkle_path_tmp"));
				PrefsHelper.putString(this, "animation_path", PrefsHelper.getString(this, "animation_path_tmp"));
				String bgBitmap = PrefsHelper.getString(this, "bg_bitmap_tmp");
				// Both colours fall back to -1 when nothing has been stored.
				int colorCode = PrefsHelper.getInt(this, "ColorCode", -1);
				int previewColor = PrefsHelper.getInt(this, "preview_color", -1);
				// The theme is named after str and has an empty online path. The font path is the
				// root path plus the font folder plus the temp file name. The shadow value is
				// stored as a float and truncated here, so 2.7f becomes 2.
				AppSettings.currentTheme = new KeyboardThemeConfig(this, str, bgBitmap, true, "diy", "", colorCode, previewColor, StorageUtils.getRootPath() + StorageUtils.fontFolder + PrefsHelper.getString(this, "font_path_tmp"), PrefsHelper.getBoolean(this, "preview_color_change", false), PrefsHelper.getBoolean(this, "menu_color_check", false), PrefsHelper.getBoolean(this, "text_shadow", false), PrefsHelper.getBoolean(this, "effect_on_tmp", false), PrefsHelper.getBoolean(this, "prevEnable", true), PrefsHelper.getInt(this, "live_preview_color_tmp", 0), PrefsHelper.getInt(this, "menu_color_final_tmp", 0), AppSettings.primaryExtra, PrefsHelper.getString(this, "sound_path_tmp"), PrefsHelper.getInt(this, "effect_pos_tmp", 0), PrefsHelper.getInt(this, "suggestion_size", 0), PrefsHelper.getInt(this, "key_size", 0), (int) getFloatPref("text_shadow_value_tmp", 0.0f), getLocalizedString("keyboard_gif_bigPreview"), getLocalizedString("keyboard_gif_smallPreview"), PrefsHelper.getString(this, "gif_bg_image"), PrefsHelper.getString(this, "effect_path_tmp"), PrefsHelper.getInt(this, "height", 0), PrefsHelper.getString(this, "sparkle_path_tmp"), PrefsHelper.getString(this, "animation_path_tmp"), AppSettings.secondaryExtra, AppSettings.tertiaryExtra);
				// Only this branch catches a failed save on its own, so the key settings below are
				// still copied. In the other branch, a save failure jumps to the outer catch and
				// skips them.
				try {
					ThemeApplier.saveTheme(this, AppSettings.currentTheme, false);
				} catch (Exception e2) {
					ErrorLogger.log("Error in Save Diy", e2);
				}
			}
			CreateThemeActivity that2 = this;
			// When no key set was picked, only the theme is saved and the key preferences keep
			// their current values.
			if (that2.getPrefBoolean("key_select", false)) {
				putPrefBoolean("diy_bg", true);
				putPrefBoolean("CreateThemeActivity.key", true);
				// These key strings must stay spelled exactly as shown. Correcting a spelling
				// would write the value under a different key.
				that2.savePreference("key_unpresed_bitmap", that2.getLocalizedString("key_unpresed_bitmap_tmp"));
				that2.savePreference("key_presed_bitmap", that2.getLocalizedString("key_presed_bitmap_tmp"));
				that2.savePreference("del_unpresed_bitmap", that2.getLocalizedString("del_unpresed_bitmap_tmp"));
				that2.savePreference("delkey_presed_bitmap", that2.getLocalizedString("delkey_presed_bitmap_tmp"));
				that2.savePreference("side_unpresed_bitmap", that2.getLocalizedString("side_unpresed_bitmap_tmp"));
				that2.savePreference("sidekey_presed_bitmap", that2.getLocalizedString("sidekey_presed_bitmap_tmp"));
				that2.savePreference("diy_unpresed_bitmap", that2.getLocalizedString("diy_unpresed_bitmap_tmp"));
				that2.savePreference("diykey_presed_bitmap", that2.getLocalizedString("diykey_presed_bitmap_tmp"));
				that2.savePreference("dot_unpresed_bitmap", that2.getLocalizedString("dot_unpresed_bitmap_tmp"));
				that2.savePreference("dotkey_presed_bitmap", that2.getLocalizedString("dotkey_presed_bitmap_tmp"));
				that2.savePreference("spacekey_unpresed", that2.getLocalizedString("spacekey_unpresed_tmp"));
				that2.savePreference("spacekey_presed", that2.getLocalizedString("spacekey_presed_tmp"));
				// Each icon comes from the selected key set, or from the defaults when the set has none.
				StringBuilder menuIcon = new StringBuilder();
				// For a key set named "blue", this gives the keys path followed by
				// "blue/ic_menu.png". The default path used as a fallback is not checked for
				// existence.
				menuIcon.append(StorageUtils.getKeysPath());
				menuIcon.append(that2.getLocalizedString("key_name_tmp") + "/");
				menuIcon.append("ic_menu.png");
				if (!new File(menuIcon.toString()).exists()) {
					menuIcon = new StringBuilder();
					menuIcon.append(StorageUtils.getDefaultIconsPath());
					menuIcon.append("ic_menu.png");
				}
				that2.savePreference("ic_menu", menuIcon.toString());
				StringBuilder emojiIcon = new StringBuilder();
				emojiIcon.append(StorageUtils.getKeysPath());
				emojiIcon.append(that2.getLocalizedString("key_name_tmp") + "/");
				emojiIcon.append("ic_emoji.png");
				if (!new File(emojiIcon.toString()).exists()) {
					emojiIcon = new StringBuilder();
					emojiIcon.append(StorageUtils.getDefaultIconsPath());
					emojiIcon.append("ic_emoji.png");
				}
				that2.savePreference("ic_emoji", emojiIcon.toString());
				StringBuilder stickerIcon = new StringBuilder();
				stickerIcon.append(StorageUtils.getKeysPath());
				stickerIcon.append(that2.getLocalizedString("key_name_tmp") + "/");
				stickerIcon.append("ic_sticker.png");
				if (!new File(stickerIcon.toString()).exists()) {
					stickerIcon = new StringBuilder();
					stickerIcon.append(StorageUtils.getDefaultIconsPath());
					stickerIcon.append("ic_sticker.png");
				}
				that2.savePreference("ic_sticker", stickerIcon.toString());
				StringBuilder gifIcon = new StringBuilder();
				gifIcon.append(StorageUtils.getKeysPath());
				gifIcon.append(that2.getLocalizedString("key_name_tmp") + "/");
				// The file and preference are both named "ic_glf", and the default folder is
				// searched for the same name.
				gifIcon.append("ic_glf.png");
				if (!new File(gifIcon.toString()).exists()) {
					gifIcon = new StringBuilder();
					gifIcon.append(StorageUtils.getDefaultIconsPath());
					gifIcon.append("ic_glf.png");
				}
				that2.savePreference("ic_glf", gifIcon.toString());
				StringBuilder artIcon = new StringBuilder();
				artIcon.append(StorageUtils.getKeysPath());
				artIcon.append(that2.getLocalizedString("key_name_tmp") + "/");
				artIcon.append("ic_art.png");
				if (!new File(artIcon.toString()).exists()) {
					artIcon = new StringBuilder();
					artIcon.append(StorageUtils.getDefaultIconsPath());
					artIcon.append("ic_art.png");
				}
				that2.savePreference("ic_art", artIcon.toString());
				StringBuilder zoomIcon = new StringBuilder();
				zoomIcon.append(StorageUtils.getKeysPath());
				zoomIcon.append(that2.getLocalizedString("key_name_tmp") + "/");
				zoomIcon.append("ic_zoom.png");
				if (!new File(zoomIcon.toString()).exists()) {
					zoomIcon = new StringBuilder();
					zoomIcon.append(StorageUtils.getDefaultIconsPath());
					zoomIcon.append("ic_zoom.png");
				}
				that2.savePreference("ic_zoom", zoomIcon.toString());
				StringBuilder voiceIcon = new StringBuilder();
				voiceIcon.append(StorageUtils.getKeysPath());
				voiceIcon.append(that2.getLocalizedString("key_name_tmp") + "/");
				voiceIcon.append("ic_voice.png");
				if (!new File(voiceIcon.toString()).exists()) {
					voiceIcon = new StringBuilder();
					voiceIcon.append(StorageUtils.getDefaultIconsPath());
					voiceIcon.append("ic_voice.png");
				}
				that2.savePreference("ic_voice", voiceIcon.toString());
				StringBuilder keyboardIcon = new StringBuilder();
				keyboardIcon.append(StorageUtils.getKeysPath());
				keyboardIcon.append(that2.getLocalizedString("key_name_tmp") + "/");
				keyboardIcon.append("ic_keyboard.png");
				if (!new File(keyboardIcon.toString()).exists()) {
					keyboardIcon = new StringBuilder();
					keyboardIcon.append(StorageUtils.getDefaultIconsPath());
					keyboardIcon.append("ic_keyboard.png");
				}
				that2.savePreference("ic_keyboard", keyboardIcon.toString());
				putPrefBoolean("custom_theme", false);
				that2.savePreference("popup_bg", that2.getLocalizedString("popup_bg_tmp"));
				that2.savePreference("top_bg", that2.getLocalizedString("top_bg_tmp"));
				that2.savePreference("key_name", that2.getLocalizedString("key_name_tmp"));
			}
		} catch (Exception e2) {
			ErrorLogger.log("Error in Save Diy", e2);
		}
	}

	/**
	 * The string must be a JSON object with an integer "hint_color". A null or empty string is
	 * ignored. Bad JSON, a missing key or an unset popupText leaves the colour unchanged, and
	 * nothing is thrown to the caller.
	 */
	public void applyHintColor(String str) {
		try {
			if (str != null) {
				if (str.length() != 0) {
					try {
						JSONObject jSONObject = new JSONObject(str);
						this.popupText.setTextColor(jSONObject.getInt("hint_color"));
					} catch (Exception e) {
						Log.w("msg", e.getMessage());
					}
				}
			}
		} catch (Exception unused) {
		}
	}

	public void loadImageFromUri(Uri uri) {
		new CropBackgroundTask(uri).execute("");
	}

}
