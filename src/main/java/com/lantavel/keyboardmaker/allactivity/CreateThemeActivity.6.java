package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.TouchableFloatingActionButton;
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;

import dmax.dialog.SpotsDialog;

import appbase.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import keyboard.theme.SettingPagerAdapter;
import editor.EditState;
import keyview.KeyEffectView;
import model.SettingCategory;
import state.ThemeState;

public class CreateThemeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    static ImageView editorIcon1;
    static ImageView editorIcon2;
    static ImageView editorIcon3;
    static ImageView editorIcon4;
    static ImageView editorIcon5;
    static ImageView editorIcon6;
    static ImageView editorIcon7;
    static ImageView editorIcon8;
    static ImageView editorIcon9;
    static ImageView editorIcon10;
    static ImageView editorIcon11;
    static ImageView editorIcon12;
    static ImageView editorIcon13;
    static ImageView editorIcon14;
    static ImageView editorIcon15;
    static ImageView editorIcon16;
    static ImageView editorIcon17;
    static ImageView editorIcon18;
    static ImageView editorIcon19;
    static ImageView editorIcon20;
    private static SettingPagerAdapter activeEditor;
    static ImageView editorIcon21;
    static ImageView editorIcon22;
    static ImageView editorIcon23;
    static RelativeLayout editorPanelLayout;
    static ImageView editorIcon24;
    static ImageView editorIcon25;
    static RelativeLayout containerLayout;
    static ImageView editorIcon26;
    public static TextView titleText;
    public static LinearLayout closeKeyboardLayout;
    static ImageView closeIcon;
    static ImageView editorIcon27;
    static ImageView editorIcon28;
    static LinearLayout bottomLayout;
    static ImageView editorIcon29;
    static ImageView editorIcon30;
    static ImageView editorIcon31;
    static ImageView editorIcon32;
    static ImageView editorIcon33;
    RelativeLayout previewLayout;
    ImageView applyButton;
    TextView headerText;
    RelativeLayout hintLayout;
    private Display display;
    boolean backgroundSelected;
    RelativeLayout contentContainer;
    private Bitmap backgroundBitmap;
    private BitmapDrawable backgroundDrawable;
    private Bitmap keyBitmap;
    public KeyEffectView themeView;
    private File configFile;
    private Bitmap previewBitmap;
    public Typeface typeface;
    boolean isModified;
    NinePatchDrawable keyDrawable;
    ProgressBar progressBar;
    boolean launchHomeOnBack;
    TextView subtitleText;
    TouchableFloatingActionButton editButton;
    TouchableFloatingActionButton doneButton;
    private SpotsDialog loadingDialog2;
    RelativeLayout editingLayout;
    boolean themeInitialized = false;
    public long lastClickTime = 0L;

    public void setupClickListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The theme list is flagged for reload on every back press, whether or not
                // anything was edited or applied.
                ThemeState.reloadThemes = true;
                // When set, HomeActivity is started before this activity finishes, so back leads
                // to the home screen.
                if (launchHomeOnBack) {
                    Intent intent = new Intent(CreateThemeActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // Applying needs at least one edit; otherwise only a short toast is shown and
                // nothing is built.
                if (EditState.hasChanges) {
                    // If this keyboard is already selected, storage permission comes first and
                    // then the theme build; the return below skips the input method picker.
                    if (isKeyboardSelected()) {
                        PermissionHelper.request(CreateThemeActivity.this, new PermissionHelper.PermissionCallback() {
                            @Override
                            @SuppressLint("WrongConstant")
                            public void onGranted() {
                                // ignore repeated taps within 400 ms
                                if (SystemClock.elapsedRealtime() - lastClickTime < 400L) {
                                    return;
                                }
                                // The timestamp moves only when a tap gets through, so a steady
                                // stream of taps under 400 ms apart is all ignored after the
                                // first.
                                lastClickTime = SystemClock.elapsedRealtime();
                                int delay = 0;
                                try {
                                    hintLayout.setVisibility(View.GONE);
                                    // If the editor panel is hidden, it is shown first and the
                                    // task waits 500 ms. If the panel is already visible, the task
                                    // is still posted with 0 delay and so runs after the current
                                    // message.
                                    if (editorPanelLayout.getVisibility() == View.GONE) {
                                        showEditorPanel();
                                        delay = 500;
                                    }
                                    // The no-argument Handler binds to the current thread's
                                    // looper, which is the main thread inside this callback.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            new CreateCustomThemeTask().execute("");
                                        }
                                    }, delay);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDenied(boolean permanently) {
                            }
                        }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"});
                        return;
                    }
                    // This branch runs only when the keyboard is not selected: the system picker
                    // lets the user choose it. A null service ends the tap silently.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager == null) {
                        return;
                    }
                    try {
                        inputMethodManager.showInputMethodPicker();
                    } catch (Exception e) {
                        Toast.makeText(CreateThemeActivity.this, "InputMethodManager ", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Edit Something...!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"RestrictedApi", "WrongConstant"})
            public void onClick(View view) {
                // The edit button takes over the done button's X position, so the swap leaves the
                // button in the same place.
                editButton.setX(doneButton.getX());
                editorPanelLayout.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                editingLayout.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionHelper.request(CreateThemeActivity.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    @SuppressLint({"RestrictedApi", "WrongConstant"})
                    public void onGranted() {
                        // The default theme is set up only when no background was picked and it
                        // has not been set up before.
                        if (!backgroundSelected && !themeInitialized) {
                            initDefaultTheme();
                        }
                        // This mirrors the done button: the done button appears where the edit
                        // button was.
                        doneButton.setX(editButton.getX());
                        ThemeState.previewActive = false;
                        editorPanelLayout.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.VISIBLE);
                        editingLayout.setVisibility(View.VISIBLE);
                        previewLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        // Each entry into edit mode drops the previous preview view and builds a
                        // fresh KeyEffectView from the theme folder.
                        contentContainer.removeAllViews();
                        themeView = new KeyEffectView(CreateThemeActivity.this, true,
                                getThemeFolder(CreateThemeActivity.this));
                        contentContainer.addView(themeView);
                    }

                    @Override
                    public void onDenied(boolean permanently) {
                    }
                }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
            }
        });
        // This restores the same preview layout as the done button, but it does not move the edit
        // button to the done button's X.
        closeKeyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant", "RestrictedApi"})
            public void onClick(View view) {
                editorPanelLayout.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                editingLayout.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"RestrictedApi", "WrongConstant"})
            public void onClick(View view) {
                editorPanelLayout.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                editingLayout.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The dialog is created once and reused afterwards. It cannot be cancelled by back or by an
     * outside touch, so code elsewhere must dismiss it.
     */
    public void showLoadingDialog2() {
        if (loadingDialog2 == null) {
            loadingDialog2 = new SpotsDialog(CreateThemeActivity.this, R.style.CustomDownload);
            loadingDialog2.setCanceledOnTouchOutside(false);
            loadingDialog2.setCancelable(false);
        }
        // A finishing activity can no longer host a window, so the dialog is not shown then.
        if (!isFinishing()) {
            AlertDialog dialog = loadingDialog2;
            if (dialog != null)
                dialog.show();
        }
    }

    /**
     * Reads "<themePath>/config.json", e.g. "/sdcard/t1" gives "/sdcard/t1/config.json". Returns
     * null when the file is missing or cannot be read or mapped.
     */
    public String readConfigJson(String themePath) {
        String configPath = (themePath + "/config.json");

        FileInputStream fis = null;
        String jsonString = null;
        try {

            fis = new FileInputStream(new File(configPath));

            FileChannel fc = fis.getChannel();
            // The whole file is memory-mapped; FileChannel.map rejects sizes above
            // Integer.MAX_VALUE, and that error ends in the empty catch, so the method returns
            // null.
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());

            // Bytes are decoded with the platform default charset, not a fixed one.
            jsonString = Charset.defaultCharset().decode(bb).toString();
        } catch (Exception ex) {

        } finally {
            try {
                if (fis != null) {
                    // Closing the stream also closes its channel; decoding has already finished by
                    // this point.
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return jsonString;
    }

    /**
     * All 33 editor icons share this activity's onTouch, so any icon added to the layout needs its
     * own line here.
     */
    public void setupTouchListeners() {
        editorIcon10.setOnTouchListener(this);
        editorIcon16.setOnTouchListener(this);
        editorIcon31.setOnTouchListener(this);
        editorIcon11.setOnTouchListener(this);
        editorIcon13.setOnTouchListener(this);
        editorIcon18.setOnTouchListener(this);
        editorIcon14.setOnTouchListener(this);
        editorIcon2.setOnTouchListener(this);
        editorIcon8.setOnTouchListener(this);
        editorIcon9.setOnTouchListener(this);
        editorIcon27.setOnTouchListener(this);
        editorIcon12.setOnTouchListener(this);
        editorIcon30.setOnTouchListener(this);
        editorIcon32.setOnTouchListener(this);
        editorIcon33.setOnTouchListener(this);
        editorIcon1.setOnTouchListener(this);
        editorIcon3.setOnTouchListener(this);
        editorIcon4.setOnTouchListener(this);
        editorIcon5.setOnTouchListener(this);
        editorIcon19.setOnTouchListener(this);
        editorIcon17.setOnTouchListener(this);
        editorIcon29.setOnTouchListener(this);
        editorIcon15.setOnTouchListener(this);
        editorIcon28.setOnTouchListener(this);
        editorIcon7.setOnTouchListener(this);
        editorIcon6.setOnTouchListener(this);
        editorIcon26.setOnTouchListener(this);
        editorIcon21.setOnTouchListener(this);
        editorIcon23.setOnTouchListener(this);
        editorIcon24.setOnTouchListener(this);
        editorIcon20.setOnTouchListener(this);
        editorIcon22.setOnTouchListener(this);
        editorIcon25.setOnTouchListener(this);
    }

    public void showBackgroundSettings() {
        ArrayList<SettingCategory> categories = new ArrayList<>();
        // All four categories carry the same "from_bg" tag; only the title tells them apart.
        categories.add(new SettingCategory("TEXT COLOR", "from_bg"));
        categories.add(new SettingCategory("MENU COLOR", "from_bg"));
        categories.add(new SettingCategory("BLUR", "from_bg"));
        categories.add(new SettingCategory("BG COLOR", "from_bg"));
        showSettingPages(categories);
        // This must run after showSettingPages, and the static activeEditor has to be non-null by
        // then or this call throws.
        activeEditor.notifyDataSetChanged();
    }
}
