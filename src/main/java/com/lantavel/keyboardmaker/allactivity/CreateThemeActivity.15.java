package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s_2;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lantavel.keyboardmaker.allview.TouchableFloatingActionButton;

import g.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import keyboard.theme.KeyboardPreviewView;
import keyboard.theme.KeyboardSettingsView;
import app.settings.BackgroundFragment;
import app.settings.EffectFragment;
import app.settings.FontFragment;
import app.settings.MoreSettingsFragment;
import app.settings.PhotoBackgroundFragment;
import app.settings.SoundFragment;
import app.settings.SparkleFragment;
import app.settings.ThemeFragment;
import app.settings.ThemeSelectionListener;

import w8.AlphaSliderHolder;

import z8.Theme;

public class CreateThemeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
	private static KeyboardSettingsView settingsView;
	public static int bufferSize = 8192;
	public static CreateThemeActivity instance;
	static ImageView backgroundImageView;
	static RelativeLayout colorPanelLayout;
	static RelativeLayout keyboardAnimationLayout;
	static ImageView previewImage;
	public static Bitmap croppedBitmap;
	public static int cropWidth = 780;
	static ImageView keyboardImageView;
	static KeyboardPreviewView keyboardPreviewView;
	static LinearLayout bottomLayout2;
	static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;
	String selectedPath;
	RelativeLayout colorPanel;
	ImageView bgImage;
	public Bitmap keyPressedBitmap;
	Theme editorPanel;
	public Bitmap spaceKeyUnpressedBitmap;
	public Bitmap spaceKeyPressedBitmap;
	public Bitmap delKeyPressedBitmap;
	public Bitmap dotKeyPressedBitmap;
	ThemePagerAdapter pagerAdapter;
	AlphaSliderHolder effectView;
	public AssetManager assetManager;
	private SensorManager sensorManager;
	private PowerManager powerManager;
	private Display display;
	boolean isEditMode;
	WindowManager windowManager;
	TextView titleLabel;
	Theme diyThemeInfo;
	Dialog loadingDialog;
	String[] defaultThemeFiles;
	String themeName;
	String themeDirectory;
	private Bitmap cachedBitmap;
	public Typeface typeface;
	boolean panelEnabled;
	String mode;
	Context context;
	NinePatchDrawable keyboardNinePatch;
	NinePatchDrawable keyNinePatch;
	public DisplayMetrics displayMetrics;
	public PopupWindow popupWindow;
	ViewPager viewPager;
	ProgressBar progressBar;
	String themeFolder;
	boolean adShown;
	TextView cKeyLabel;
	String themeFileName;
	TouchableFloatingActionButton editButton;
	TextView bKeyLabel;
	TouchableFloatingActionButton cancelButton;
	String fontPath;
	RelativeLayout container;
	String[] effectTabs = { "EFFECT", "FONT STYLE", "SOUND", "SPARKLE" };
	String[] totalTabs = { "BACKGROUND", "GIF BACKGROUND", "KEY", "EFFECT", "FONT STYLE", "SOUND", "SPARKLE" };
	Handler handler = new Handler();
	boolean isGifSelected = false;
	public long lastClickTime = 0L;

	/**
	 * Writes content to path/config.json, replacing any earlier file; an IOException is only
	 * printed, so callers cannot tell the write failed.
	 */
	public void writeConfigFile(String path, String content) {
		try {
			File configFile = new File(path, "config.json");
			FileWriter fileWriter = new FileWriter(configFile);
			fileWriter.append(content);
			fileWriter.flush();
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint({ "WrongConstant", "RestrictedApi" })
	public void showPreview(String paramString) {
		// 8 is View.GONE and 0 is View.VISIBLE; the preview layers are revealed and the color
		// panel and edit button hidden only when the preview is not already showing.
		if (colorPanelLayout.getVisibility() == 8) {

			b9.StorageUtils.previewHidden = false;
			colorPanelLayout.setVisibility(0);
			cancelButton.setVisibility(0);
			container.setVisibility(0);
			colorPanel.setVisibility(8);
			editButton.setVisibility(8);
			bottomLayout2.setVisibility(0);
		}

		// The path is stored before the empty check, so an empty string both clears the saved
		// effect and removes the running effect view.
		c9.AppSettings.currentConfig.effectPath = paramString;

		if (!paramString.equals("")) {
			// A new effect view is built on every call, so the old one is removed first to keep a
			// single effect in the layout.
			keyboardAnimationLayout.removeAllViews();

			effectView = new AlphaSliderHolder(getApplicationContext(), sensorManager, display, windowManager, paramString);
			effectView.setAlpha(c9.AppSettings.effectAlpha);
			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
			this.effectView.setLayoutParams(localLayoutParams);
			this.effectView.setBackgroundResource(17170445);
			if (keyboardAnimationLayout.getChildCount() == 0) {
				keyboardAnimationLayout.removeAllViews();
				keyboardAnimationLayout.addView(this.effectView);
			}
			this.effectView.startEffect();
		} else {
			keyboardAnimationLayout.removeAllViews();
		}

	}

	/**
	 * The cast to T is erased at runtime, so it never fails; this lets a checked exception be
	 * thrown without being declared.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
		throw (T) exception;
	}

	public interface PreviewVisibilityListener {
		void dismiss();

		void show();
	}

	public interface Callback {
		void onLoaded();
	}

	// Copies the bundled default themes from the assets to storage and extracts them.
	class CopyDefaultThemesTask extends AsyncTask<Void, Void, Void> {
		private CopyDefaultThemesTask() {
		}

		@Override
		public Void doInBackground(Void... voids) {
			CreateThemeActivity.this.assetManager = CreateThemeActivity.this.getAssets();
			try {
				CreateThemeActivity.this.defaultThemeFiles = CreateThemeActivity.this.assetManager.list("DiyDefaultTheme");
			} catch (IOException e) {
			}
			// An IOException skips only the current zip; the remaining files are still processed.
			for (int i = 0; i < CreateThemeActivity.this.defaultThemeFiles.length; i++) {
				try {
					if (!new File(b9.StorageUtils.getThemesDirectory()).exists()) {
						new File(b9.StorageUtils.getThemesDirectory()).mkdirs();
					}
					if (!new File(b9.StorageUtils.getThemesDirectory() + "DiyDefaultThemeFile/").exists()) {
						new File(b9.StorageUtils.getThemesDirectory() + "DiyDefaultThemeFile/").mkdirs();
					}
					InputStream input = CreateThemeActivity.this.assetManager.open("DiyDefaultTheme/"
							+ CreateThemeActivity.this.defaultThemeFiles[i]);
					String folderName = CreateThemeActivity.this.defaultThemeFiles[i].replace(".zip", "");
					// A zip is copied and extracted only when themes directory + folder name does
					// not exist yet, so themes already present are kept.
					if (!new File(b9.StorageUtils.getThemesDirectory() + folderName).exists()) {
						String themesDir = b9.StorageUtils.getThemesDirectory();
						String zipName = CreateThemeActivity.this.defaultThemeFiles[i];
						CreateThemeActivity.copyAndExtractZip(input, new FileOutputStream(themesDir + "DiyDefaultThemeFile/" + zipName),
								b9.StorageUtils.getThemesDirectory() + "DiyDefaultThemeFile/" + CreateThemeActivity.this.defaultThemeFiles[i],
								b9.StorageUtils.getThemesDirectory() + "DiyDefaultThemeFile/" + folderName);
					}
				} catch (IOException e) {
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// Runs on the UI thread after every asset has been handled, whether or not any copy
			// failed.
			CreateThemeActivity.this.onDefaultThemesCopied();
		}

		@Override
		public void onPreExecute() {
		}
	}

	public class CropBackgroundTask extends AsyncTask<String, Void, String> {
		File outputFile;
		FileOutputStream outputStream;
		Uri sourceUri;

		public CropBackgroundTask(Uri sourceUri) {
			this.sourceUri = sourceUri;
		}

		@Override
		@TargetApi(19)
		public String doInBackground(String... params) {
			this.outputFile = new File(CreateThemeActivity.getPathFromUri(CreateThemeActivity.this, this.sourceUri));
			try {
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap resultBitmap;
				// Target height comes from the saved "height" preference, or one third of the
				// screen height when none is saved; a 1920 px tall screen gives 640 px at width
				// 780.
				if (CreateThemeActivity.prefs.getInt("height", 0) == 0) {
					resultBitmap = CreateThemeActivity.this.decodeSampledBitmap(CreateThemeActivity.getPathFromUri(CreateThemeActivity.this, this.sourceUri), CreateThemeActivity.cropWidth, CreateThemeActivity.this.displayMetrics.heightPixels / 3);
				} else {
					resultBitmap = CreateThemeActivity.this.decodeSampledBitmap(CreateThemeActivity.getPathFromUri(CreateThemeActivity.this, this.sourceUri), CreateThemeActivity.cropWidth, CreateThemeActivity.this.getPrefInt("height", 0));
				}
				CreateThemeActivity.croppedBitmap = resultBitmap;
				Log.w("msg", "crop_path== " + CreateThemeActivity.prefs.getString("crop_path", ""));
				// The crop path is recorded as bg_bitmap_tmp before the JPEG is written to that
				// same path.
				CreateThemeActivity.this.savePreference("bg_bitmap_tmp", CreateThemeActivity.prefs.getString("crop_path", ""));
				this.outputStream = new FileOutputStream(CreateThemeActivity.prefs.getString("crop_path", ""));
				resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, this.outputStream);
			} catch (Exception e) {
			} catch (OutOfMemoryError e2) {
			}
			return null;
		}

		@Override
		@SuppressLint("WrongConstant")
		public void onPostExecute(String result) {
			// Undoes onPreExecute: hides the progress bar and shows the background image again.
			CreateThemeActivity.this.progressBar.setVisibility(View.GONE);
			CreateThemeActivity.this.bgImage.setVisibility(View.VISIBLE);
			try {
				if (this.outputFile.exists()) {
					Glide.with(CreateThemeActivity.this)
							.asBitmap().load(this.outputFile)
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(
										Bitmap resource,
										Transition<? super Bitmap> transition) {

									CreateThemeActivity.this.setKeyboardBackground(resource);
								}
							});

				} else {
					// When the file is not there yet, loading is tried once more after 1000 ms,
					// with no further retry.
					CreateThemeActivity.this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Glide.with(CreateThemeActivity.this)
									.asBitmap().load(outputFile)
									.into(new SimpleTarget<Bitmap>() {
										@Override
										public void onResourceReady(
												Bitmap resource,
												Transition<? super Bitmap> transition) {

											CreateThemeActivity.this.setKeyboardBackground(resource);
										}
									});
						}
					}, 1000);

				}
			} catch (Exception e) {
				// A failed load resets the keyboard background with null.
				CreateThemeActivity.this.setKeyboardBackground(null);
			} catch (OutOfMemoryError e2) {
				CreateThemeActivity.this.setKeyboardBackground(null);
			}
		}

		@Override
		@SuppressLint("WrongConstant")
		public void onPreExecute() {
			CreateThemeActivity.this.progressBar.setVisibility(View.VISIBLE);
			CreateThemeActivity.this.bgImage.setVisibility(View.GONE);
		}
	}

	class ThemePagerAdapter extends s_2 {
		public ThemePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment a(int position) {

			// Edit mode leaves out the background, GIF and key pages, so the shared pages move
			// down by three positions: effect is 0 here and 3 otherwise.
			if (CreateThemeActivity.this.isEditMode) {
				switch (position) {
					case 0:
						return new EffectFragment(CreateThemeActivity.this.context, new Callback() {
							@Override
							public void onLoaded() {
								initEffectView();
							}
						});
					case 1:
						return new FontFragment(CreateThemeActivity.this.context);
					case 2:
						return new SoundFragment(CreateThemeActivity.this.context);
					case 3:
						return new SparkleFragment(CreateThemeActivity.this.context);
					case 4:
						return new MoreSettingsFragment(CreateThemeActivity.this.context);
					default:
						return new EffectFragment(CreateThemeActivity.this.context, new Callback() {
							@Override
							public void onLoaded() {
								initEffectView();
							}
						});
				}

			} else {
				switch (position) {
					case 0:
						return new PhotoBackgroundFragment(CreateThemeActivity.this.context);
					case 1:
						return new BackgroundFragment(CreateThemeActivity.this.context, new PreviewVisibilityListener() {

							@Override
							public void dismiss() {
								dismissDialog();
							}

							@Override
							public void show() {
								showLoadingDialog2();
							}

						});
					case 2:
						return new ThemeSelectionListener(CreateThemeActivity.this.context);
					case 3:
						return new EffectFragment(CreateThemeActivity.this.context, new Callback() {
							@Override
							public void onLoaded() {
								initEffectView();
							}
						});
					case 4:
						return new FontFragment(CreateThemeActivity.this.context);
					case 5:
						return new SoundFragment(CreateThemeActivity.this.context);
					case 6:
						return new SparkleFragment(CreateThemeActivity.this.context);
					case 7:
						return new MoreSettingsFragment(CreateThemeActivity.this.context);
				}
			}
			// Any position not listed falls back to the photo background page.
			return new PhotoBackgroundFragment(CreateThemeActivity.this.context);
		}

		@Override
		public int getCount() {
			// Must agree with the positions handled in a(): 0..4 in edit mode, 0..7 otherwise.
			return CreateThemeActivity.this.isEditMode ? 5 : 8;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CreateThemeActivity.this.isEditMode ? CreateThemeActivity.this.effectTabs[position].toUpperCase() : CreateThemeActivity.this.totalTabs[position].toUpperCase();
		}
	}

	class CreateCustomThemeTask extends AsyncTask<String, Void, String> {

		Bitmap keyboardBitmap;
		Bitmap backgroundBitmap;
		String themeName;
		boolean cancelled = false;

		private CreateCustomThemeTask() {
		}

		@Override
		public String doInBackground(String... params) {
			// Set in onPreExecute when either snapshot bitmap is null; nothing is then saved and
			// onPostExecute shows the error toast.
			if (!cancelled) {
				updateKeyTransparency();

				// The theme counter is advanced only when creating, so editing does not use up a
				// number; commit() writes synchronously before the name is saved.
				int nameIndex = getNextThemeIndex(getPrefInt("customThemeCount", 1));

				themeName = "My Theme " + nameIndex;
				if (!isEditMode) {
					prefsEditor.putInt("customThemeCount", nameIndex + 1);
					prefsEditor.commit();
					savePreference("Customize_Theme", b9.StorageUtils.getCustomThemesDirectory() + themeName);
				}
				saveDiyTheme(themeName);
				new Thread() {
					@Override
					public void run() {
						// saveCustomTheme works with the snapshot bitmaps on the main thread,
						// posted there from a separate thread.
						CreateThemeActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								saveCustomTheme(CreateThemeActivity.this, themeName, keyboardBitmap, backgroundBitmap);
							}
						});
					}
				}.start();
			}
			return null;
		}

		@SuppressLint({ "WrongThread", "WrongConstant" })
		@Override
		public void onPostExecute(String result) {
			if (!cancelled) {
				BaseAdapter themeAdapter = ThemeFragment.themeAdapter;
				if (themeAdapter != null) {
					themeAdapter.notifyDataSetChanged();

				}
				try {
					Intent intent1 = new Intent(CreateThemeActivity.this, CreateThemeStartTestActivity.class);
					// When editing a "diy" theme its own image path is passed on, with gif_select
					// added for .gif images.
					if (isEditMode == true && mode.equals("diy")) {
						intent1.putExtra("itemPath", diyThemeInfo.imagePath);
						intent1.putExtra("checkThemeEdit", true);
						if (diyThemeInfo.imagePath.endsWith(".gif")) {
							intent1.putExtra("gif_select", true);
						}
					} else if (isEditMode == false) {
						// In create mode the GIF path is passed only when a GIF was chosen and no
						// static background was selected.
						if ((!prefs.getBoolean("bg_select", false)) && prefs.getBoolean("gif_select", false)) {
							String path = prefs.getString("diy_bg_path", "");
							intent1.putExtra("itemPath", path);
							intent1.putExtra("gif_select", true);
						} else {
							intent1.putExtra("gif_select", false);
						}
						intent1.putExtra("checkThemeEdit", false);
					}

					intent1.putExtra("fromkbd", adShown);
					intent1.putExtra("fromtheme", mode);
					startActivity(intent1);
					updateInterstitialAds();
					finish();
					// 1 is Toast.LENGTH_LONG.
					Toast.makeText(getApplicationContext(), "Theme Successfully Created!", 1).show();
				} catch (Exception e) {
				}

			} else {
				Toast.makeText(CreateThemeActivity.this, "Error in save keyboard try again !", 1).show();
			}

			super.onPostExecute(result);
		}

		@Override
		@SuppressLint("WrongConstant")
		public void onPreExecute() {
			// onPreExecute runs on the UI thread, so the panel can be drawn to a bitmap here
			// before the background work starts.
			progressBar.setVisibility(View.VISIBLE);
			bgImage.setVisibility(View.GONE);
			showContentView();

			if (isEditMode == true) {
				// For GIF themes the background color and preview image are cleared so the
				// snapshot leaves them out.
				if (mode.equals("diy") == true && diyThemeInfo != null
						&& diyThemeInfo.imagePath != null
						&& diyThemeInfo.imagePath.endsWith(".gif")) {
					prefsEditor.putString("keyboard_gif_bigPreview", diyThemeInfo.imagePath).commit();
					colorPanelLayout.setBackgroundColor(0);
					previewImage.setImageResource(0);
				} else if (mode.equals("sdcard") == true) {
					String gifPath = b9.StorageUtils.getSdcardThemesDirectory()
							+ editorPanel.getFolderName() + "/keyboard_image.gif";
					File gifFile = new File(gifPath);
					if (gifFile.exists()) {
						colorPanelLayout.setBackgroundColor(0);
						previewImage.setImageResource(0);
					}
				} else if (mode.equals("online") == true) {
					// Online themes keep the GIF beside the theme as name + ".keyboard_image.gif",
					// not inside a folder as sdcard themes do.
					String gifPath = b9.StorageUtils.getThemesDirectory()
							+ editorPanel.getThemeName() + ".keyboard_image.gif";
					File gifFile = new File(gifPath);
					if (gifFile.exists()) {
						colorPanelLayout.setBackgroundColor(0);
						previewImage.setImageResource(0);
					}
				}
			} else {
				boolean isGif = getPrefBoolean("gif_select", false);
				if (isGif == true) {
					colorPanelLayout.setBackgroundColor(0);
					String path = prefs.getString("keyboard_gif_bigPreview", "");
					// The big-preview GIF path is copied to diy_bg_path, which onPostExecute reads
					// when starting the test activity.
					prefsEditor.putString("diy_bg_path", path).commit();
					previewImage.setImageResource(0);
				}
			}
			// keyboardBitmap is derived from this snapshot, so a null snapshot cancels the whole
			// save.
			backgroundBitmap = viewToBitmap(colorPanelLayout);

			keyboardBitmap = scaleBitmap(backgroundBitmap);

			refreshPreview();

			if (keyboardBitmap == null || backgroundBitmap == null) {
				cancelled = true;
			}
		}

	}

	class DownloadFontTask extends AsyncTask<Integer, String, String> {
		private int downloadCount;
		String fontName;

		public DownloadFontTask(String font) {
			this.fontName = font;
		}

		@Override
		public String doInBackground(Integer... index) {
			try {
				// The font name must contain a '.'; "Neo.ttf" is fetched from base +
				// "Fonts/Neo/Neo.ttf". Without a dot, substring throws and the error is only
				// printed.
				URL url = new URL(prefs.getString(
						c9.AppConstants.ONLINE_BASE_URL,
						"") + "Fonts/"
						+ this.fontName.substring(0, this.fontName.lastIndexOf('.')) + "/" + this.fontName);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				int lenghtOfFile = conexion.getContentLength();
				// bufferSize (8192) sets the stream buffer size; data is copied 1024 bytes at a
				// time.
				BufferedInputStream input = new BufferedInputStream(url.openStream(), bufferSize);
				FileOutputStream output = new FileOutputStream(b9.StorageUtils.getThemesDirectory() + b9.StorageUtils.fontsFolder + this.fontName);
				byte[] data = new byte[1024];
				long total = 0;
				while (true) {
					int count = input.read(data);
					this.downloadCount = count;
					if (count == -1) {
						break;
					}
					total += (long) count;
					// Percent done is total * 100 / file length, so 512 of 2048 bytes gives 25.
					publishProgress(new String[]{"" + ((int) ((100 * total) / ((long) lenghtOfFile)))});
					output.write(data, 0, this.downloadCount);
				}
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			try {
				// Loads the font from the download path even if the download failed; any error
				// here is ignored and the typeface is left unchanged.
				typeface = Typeface.createFromFile(new File(b9.StorageUtils.getThemesDirectory() + b9.StorageUtils.fontsFolder + this.fontName));
				setFontTypeface(typeface);
			} catch (Exception e) {
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}
}
