package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.TouchableFloatingActionButton;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;

import g.b_2;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import kb.t_2;
import settings.AppSettings;
import utils.StorageUtils;
import views.KeyEffectView;

/**
 * Screen for building a keyboard theme. It listens to page changes and touches. Several views, the
 * preview bitmap and the activity itself are held in static fields, so they are shared through the
 * class and keep their last value until reassigned.
 */
public class CreateThemeActivity extends b_2 implements ViewPager.OnPageChangeListener, View.OnTouchListener {


    boolean flagE1;
    boolean flagM1;
    /**
     * initDefaultTheme sets this to true before it chooses between showing the stored theme and
     * copying the defaults, so it is already true on either path.
     */
    boolean defaultThemeRequested=false;
    public static LinearLayout contentLayoutAlt,contentLayoutMain;
    /**
     * showDefaultTheme uses this as its context, so it must be assigned before that method runs.
     */
    public static CreateThemeActivity instance;
    public Bitmap keyUnpressedBitmap,keyPressedBitmap,delKeyUnpressedBitmap,delKeyPressedBitmap,sideKeyUnpressedBitmap,sideKeyPressedBitmap, dotKeyUnpressedBitmap ,dotKeyPressedBitmap, spaceKeyUnpressedBitmap,spaceKeyPressedBitmap;
    public static Bitmap previewBitmap;
    public PopupWindow popupWindow;
    static ImageView previewImage,diyStickerIcon;
    static RelativeLayout colorPanelLayout;
    TextView cKeyLabel,dKeyLabel, labelEight,labelNineteen,labelEleven,labelFifteen,labelFourteen,labelI,labelJ,labelL,labelM,labelP,labelQ,labelR,labelT,lKeyLabel,labelTwentyOne,labelTwentyTwo,kKeyLabel,iKeyLabel,jKeyLabel,eKeyLabel, fKeyLabel,bKeyLabel,aKeyLabel,gKeyLabel,hKeyLabel,commaKeyLabel,dotKeyLabel;
    RelativeLayout colorPanel;
    public DisplayMetrics displayMetrics;
    static LinearLayout bottomLayout2;
    WindowManager windowManager;
    private PowerManager.WakeLock wakeLock;
    private BitmapDrawable backgroundDrawable;
    Drawable backgroundDrawable3, topBarDrawable;
    private Bitmap backgroundBitmap, backgroundBitmap2;
    private Bitmap stickerIconBitmap, glfIconBitmap, artBitmap, voiceIconBitmap, zoomIconBitmap, keyboardIconBitmap;
    ImageView backgroundImage3;
    TouchableFloatingActionButton editButton,cancelButton;
    public static TextView titleText;
    public KeyEffectView themeView;
    RelativeLayout contentContainer,container;
    NinePatchDrawable backgroundDrawable2, bottomPatch;
    @SuppressLint("WrongConstant")
    public void showDefaultTheme() {
        Log.w("msg", "showDefaultTheme " + StorageUtils.getThemeDirectory());
        File theme = new File(StorageUtils.getThemeDirectory());
        Log.w("msg", "showDefaultTheme " + theme.exists());
        // A missing theme directory does nothing at all. No field or view is touched.
        if (theme.exists()) {

                // listFiles returns null on an I/O error or when the path is not a directory. Both
                // null and an empty listing skip the walk.
                File[] directories = theme.listFiles();
                if (directories == null || directories.length == 0) {


                } else {


                    for (int i = 0; i < directories.length; i++) {
                        File[] innerFiles_1 = directories[i].listFiles();
                        {
                            String name = directories[i].getName();
                            if (name.equals("Default")) {
                                for (int j = 0; j < innerFiles_1.length; j++) {
                                    File innerFile = innerFiles_1[j];

                                    // This matches any name that contains the text, so
                                    // "x_Keyboard_image.jpg" is also picked up. Every match
                                    // reloads the preview, and the last one wins.
                                    if (innerFile.getName().contains("Keyboard_image.jpg")) {

                                        try {
                                            File imageFile = new File(innerFile.getAbsolutePath());


                                            if (imageFile.exists()) {
                                                Log.w("msg", "Defoult bg path " + innerFile.getAbsolutePath());
                                                t_2.p(instance)
                                                            .j(Uri.fromFile(imageFile))
                                                            .i()
                                                            .d(previewImage);
                                                // previewBitmap holds its own decoded copy of the
                                                // image, separate from what previewImage shows.
                                                // decodeFile returns null for an undecodable file.
                                                // An OutOfMemoryError is not an Exception, so it is
                                                // not caught here and leaves this method.
                                                previewBitmap = BitmapFactory.decodeFile(innerFile.getAbsolutePath());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                                    // Only an entry named exactly "Key" is read as the key image
                                    // folder. Every file name below must match the theme files
                                    // exactly as spelled.
                                    if (innerFile.getName().equals("Key")) {

                                        // Each key image prefers its nine-patch variant when one is present
                                        StringBuilder pathBuilder = new StringBuilder();
                                        pathBuilder.append(innerFile.getAbsolutePath());
                                        String filepath = pathBuilder.toString() + "/popup_bg.9.png";
                                        File file = new File(filepath);
                                        if (file.exists()) {
                                            pathBuilder.append("/popup_bg.9.png");
                                        } else {
                                            pathBuilder.append("/popup_bg.png");
                                        }
                                        String path = pathBuilder.toString();
                                        // createFromPath returns null when the file is missing or
                                        // cannot be decoded, so backgroundDrawable3 may be null.
                                        backgroundDrawable3 = Drawable.createFromPath(path);

                                        StringBuilder filepathBuilder1 = new StringBuilder();
                                        filepathBuilder1.append(innerFile.getAbsolutePath());
                                        String filepath1 = filepathBuilder1.toString() + "/top_bg.9.png";
                                        File file1 = new File(filepath1);
                                        if (file1.exists()) {
                                            filepathBuilder1.append("/top_bg.9.png");
                                        } else {
                                            filepathBuilder1.append("/top_bg.png");
                                        }

                                        //top background on key layout
                                        String path1 = filepathBuilder1.toString();
                                        topBarDrawable = Drawable.createFromPath(path1);
                                        // backgroundImage3 must already be bound. If neither
                                        // top_bg file decodes, topBarDrawable is null and the
                                        // view's background is cleared.
                                        backgroundImage3.setBackground(topBarDrawable);

                                        //Default key unpressed state
                                        StringBuilder pathBuilder2 = new StringBuilder();
                                        pathBuilder2.append(innerFile.getAbsolutePath());
                                        String filepath2 = pathBuilder2.toString() + "/key_unpresed.9.png";
                                        File file2 = new File(filepath2);
                                        if (file2.exists()) {
                                            pathBuilder2.append("/key_unpresed.9.png");
                                        } else {
                                            pathBuilder2.append("/key_unpresed.png");
                                        }

                                        String path2 = pathBuilder2.toString();
                                        // If the file is missing, the stream stays null and
                                        // BitmapFactory.decodeStream returns null, so the bitmap
                                        // field becomes null rather than keeping a previous image.
                                        // This pattern holds for every image below.
                                        FileInputStream in = null;
                                        try {
                                            in = new FileInputStream(path2);

                                        } catch (FileNotFoundException e) {
                                            // Missing key images are logged only for the plain key
                                            // states. The dot, del, side, space and keyboard icon
                                            // lookups below ignore a missing file without a trace.
                                            e.printStackTrace();
                                        }
                                        keyUnpressedBitmap = BitmapFactory.decodeStream(in);

                                        StringBuilder pathBuilder3 = new StringBuilder();
                                        pathBuilder3.append(innerFile.getAbsolutePath());
                                        String filepath3 = pathBuilder3.toString() + "/key_presed.9.png";
                                        File file3 = new File(filepath3);
                                        if (file3.exists()) {
                                            pathBuilder3.append("/key_presed.9.png");
                                        } else {
                                            pathBuilder3.append("/key_presed.png");
                                        }

                                        String path3 = pathBuilder3.toString();
                                        FileInputStream in1 = null;
                                        try {
                                            in1 = new FileInputStream(path3);

                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        keyPressedBitmap = BitmapFactory.decodeStream(in1);

                                        StringBuilder filepathBuilder4 = new StringBuilder();
                                        filepathBuilder4.append(innerFile.getAbsolutePath());
                                        String filepath4 = filepathBuilder4.toString() + "/dotkey_unpresed.9.png";
                                        File file4 = new File(filepath4);
                                        if (file4.exists()) {
                                            filepathBuilder4.append("/dotkey_unpresed.9.png");
                                        } else {
                                            filepathBuilder4.append("/dotkey_unpresed.png");
                                        }

                                        String path4 = filepathBuilder4.toString();
                                        // The dot, del, side and space keys follow the same order:
                                        // pick the nine-patch file if it exists, otherwise the
                                        // plain png, then decode it.
                                        FileInputStream in3 = null;
                                        try {
                                            in3 = new FileInputStream(path4);

                                        } catch (FileNotFoundException error) {
                                        }
                                        dotKeyUnpressedBitmap = BitmapFactory.decodeStream(in3);

                                        StringBuilder filepathBuilder5 = new StringBuilder();
                                        filepathBuilder5.append(innerFile.getAbsolutePath());
                                        String filepath5 = filepathBuilder5.toString() + "/dotkey_presed.9.png";
                                        File file5 = new File(filepath5);
                                        if (file5.exists()) {
                                            filepathBuilder5.append("/dotkey_presed.9.png");
                                        } else {
                                            filepathBuilder5.append("/dotkey_presed.png");
                                        }

                                        String path5 = filepathBuilder5.toString();
                                        FileInputStream in4 = null;
                                        try {
                                            in4 = new FileInputStream(path5);

                                        } catch (FileNotFoundException error) {
                                        }
                                        dotKeyPressedBitmap = BitmapFactory.decodeStream(in4);

                                        StringBuilder filepathBuilder6 = new StringBuilder();
                                        filepathBuilder6.append(innerFile.getAbsolutePath());
                                        String filepath6 = filepathBuilder6.toString() + "/delkey_unpresed.9.png";
                                        File file6 = new File(filepath6);
                                        if (file6.exists()) {
                                            filepathBuilder6.append("/delkey_unpresed.9.png");
                                        } else {
                                            filepathBuilder6.append("/delkey_unpresed.png");
                                        }

                                        //Del key unpressed
                                        String path6 = filepathBuilder6.toString();
                                        FileInputStream in5 = null;
                                        try {
                                            in5 = new FileInputStream(path6);

                                        } catch (FileNotFoundException error) {
                                        }
                                        delKeyUnpressedBitmap = BitmapFactory.decodeStream(in5);

                                        StringBuilder filepathBuilder7 = new StringBuilder();
                                        filepathBuilder7.append(innerFile.getAbsolutePath());
                                        String filepath7 = filepathBuilder7.toString() + "/delkey_presed.9.png";
                                        File file7 = new File(filepath7);
                                        if (file7.exists()) {
                                            filepathBuilder7.append("/delkey_presed.9.png");
                                        } else {
                                            filepathBuilder7.append("/delkey_presed.png");
                                        }

                                        //Del key pressed
                                        String path7 = filepathBuilder7.toString();
                                        FileInputStream in6 = null;
                                        try {
                                            in6 = new FileInputStream(path7);

                                        } catch (FileNotFoundException error) {
                                        }
                                        delKeyPressedBitmap = BitmapFactory.decodeStream(in6);

                                        StringBuilder filepathBuilder8 = new StringBuilder();
                                        filepathBuilder8.append(innerFile.getAbsolutePath());
                                        String filepath8 = filepathBuilder8.toString() + "/sidekey_unpresed.9.png";
                                        File file8 = new File(filepath8);
                                        if (file8.exists()) {
                                            filepathBuilder8.append("/sidekey_unpresed.9.png");
                                        } else {
                                            filepathBuilder8.append("/sidekey_unpresed.png");
                                        }

                                        String path8 = filepathBuilder8.toString();
                                        FileInputStream in7 = null;
                                        try {
                                            in7 = new FileInputStream(path8);

                                        } catch (FileNotFoundException error) {
                                        }
                                        sideKeyUnpressedBitmap = BitmapFactory.decodeStream(in7);

                                        StringBuilder filepathBuilder9 = new StringBuilder();
                                        filepathBuilder9.append(innerFile.getAbsolutePath());
                                        String filepath9 = filepathBuilder9.toString() + "/sidekey_presed.9.png";
                                        File file9 = new File(filepath9);
                                        if (file9.exists()) {
                                            filepathBuilder9.append("/sidekey_presed.9.png");
                                        } else {
                                            filepathBuilder9.append("/sidekey_presed.png");
                                        }

                                        String path9 = filepathBuilder9.toString();
                                        FileInputStream in8 = null;
                                        try {
                                            in8 = new FileInputStream(path9);

                                        } catch (FileNotFoundException error) {
                                        }
                                        sideKeyPressedBitmap = BitmapFactory.decodeStream(in8);

                                        StringBuilder filepathBuilder10 = new StringBuilder();
                                        filepathBuilder10.append(innerFile.getAbsolutePath());
                                        String filepath10 = filepathBuilder10.toString() + "/spacekey_unpresed.9.png";
                                        File file10 = new File(filepath10);
                                        if (file10.exists()) {
                                            filepathBuilder10.append("/spacekey_unpresed.9.png");
                                        } else {
                                            filepathBuilder10.append("/spacekey_unpresed.png");
                                        }

                                        String path10 = filepathBuilder10.toString();
                                        FileInputStream in9 = null;
                                        try {
                                            in9 = new FileInputStream(path10);

                                        } catch (FileNotFoundException error) {
                                        }
                                        spaceKeyUnpressedBitmap = BitmapFactory.decodeStream(in9);

                                        StringBuilder filepathBuilder11 = new StringBuilder();
                                        filepathBuilder11.append(innerFile.getAbsolutePath());
                                        String filepath11 = filepathBuilder11.toString() + "/spacekey_presed.9.png";
                                        File file11 = new File(filepath11);
                                        if (file11.exists()) {
                                            filepathBuilder11.append("/spacekey_presed.9.png");
                                        } else {
                                            filepathBuilder11.append("/spacekey_presed.png");
                                        }

                                        String path11 = filepathBuilder11.toString();
                                        FileInputStream in10 = null;
                                        try {
                                            in10 = new FileInputStream(path11);

                                        } catch (FileNotFoundException error) {
                                        }
                                        spaceKeyPressedBitmap = BitmapFactory.decodeStream(in10);

                                        StringBuilder filepathBuilder12 = new StringBuilder();
                                        filepathBuilder12.append(innerFile.getAbsolutePath());
                                        // Icons have no nine-patch variant. Only the plain png
                                        // name is tried.
                                        filepathBuilder12.append("/ic_menu.png");

                                        String path12 = filepathBuilder12.toString();
                                        FileInputStream in11 = null;
                                        try {
                                            in11 = new FileInputStream(path12);

                                        } catch (FileNotFoundException error) {
                                        }
                                        // The menu icon is stored in backgroundBitmap and passed
                                        // to the preview in second position.
                                        backgroundBitmap = BitmapFactory.decodeStream(in11);

                                        // This catch covers only the icon block and the preview
                                        // hand-off. Key bitmaps decoded above stay assigned even
                                        // if an icon decode runs out of memory.
                                        try {
                                            StringBuilder filepathBuilder13 = new StringBuilder();
                                            filepathBuilder13.append(innerFile.getAbsolutePath());
                                            filepathBuilder13.append("/ic_sticker.png");

                                            String path13 = filepathBuilder13.toString();
                                            FileInputStream in12 = null;
                                            try {
                                                in12 = new FileInputStream(path13);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            stickerIconBitmap = BitmapFactory.decodeStream(in12);
                                            // The sticker icon is made visible as soon as the
                                            // lookup is attempted, whether or not
                                            // stickerIconBitmap decoded.
                                            diyStickerIcon.setVisibility(View.VISIBLE);


                                            StringBuilder filepathBuilder14 = new StringBuilder();
                                            filepathBuilder14.append(innerFile.getAbsolutePath());
                                            filepathBuilder14.append("/ic_voice.png");

                                            String path14 = filepathBuilder14.toString();
                                            FileInputStream in13 = null;
                                            try {
                                                in13 = new FileInputStream(path14);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            voiceIconBitmap = BitmapFactory.decodeStream(in13);

                                            StringBuilder filepathBuilder15 = new StringBuilder();
                                            filepathBuilder15.append(innerFile.getAbsolutePath());
                                            filepathBuilder15.append("/ic_zoom.png");

                                            String path15 = filepathBuilder15.toString();
                                            FileInputStream in14 = null;
                                            try {
                                                in14 = new FileInputStream(path15);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            zoomIconBitmap = BitmapFactory.decodeStream(in14);

                                            StringBuilder filepathBuilder16 = new StringBuilder();
                                            filepathBuilder16.append(innerFile.getAbsolutePath());
                                            filepathBuilder16.append("/ic_glf.png");

                                            String path16 = filepathBuilder16.toString();
                                            FileInputStream in15 = null;
                                            try {
                                                in15 = new FileInputStream(path16);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            glfIconBitmap = BitmapFactory.decodeStream(in15);

                                            StringBuilder filepathBuilder17 = new StringBuilder();
                                            filepathBuilder17.append(innerFile.getAbsolutePath());
                                            filepathBuilder17.append("/ic_emoji.png");

                                            String path17 = filepathBuilder17.toString();
                                            FileInputStream in16 = null;
                                            try {
                                                in16 = new FileInputStream(path17);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            // The emoji icon is kept in backgroundBitmap2.
                                            backgroundBitmap2 = BitmapFactory.decodeStream(in16);

                                            StringBuilder filepathBuilder18 = new StringBuilder();
                                            filepathBuilder18.append(innerFile.getAbsolutePath());
                                            filepathBuilder18.append("/ic_art.png");

                                            String path18 = filepathBuilder18.toString();
                                            FileInputStream in17 = null;
                                            try {
                                                in17 = new FileInputStream(path18);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            artBitmap = BitmapFactory.decodeStream(in17);

                                            StringBuilder filepathBuilder19 = new StringBuilder();
                                            filepathBuilder19.append(innerFile.getAbsolutePath());
                                            filepathBuilder19.append("/ic_keyboard.png");

                                            String path19 = filepathBuilder19.toString();
                                            FileInputStream in18 = null;
                                            try {
                                                in18 = new FileInputStream(path19);

                                            } catch (FileNotFoundException error) {
                                            }
                                            keyboardIconBitmap = BitmapFactory.decodeStream(in18);

                                            try {
                                                // Hand the loaded key and icon images to the preview
                                                setPreviewBitmaps(keyUnpressedBitmap, backgroundBitmap, stickerIconBitmap, voiceIconBitmap, zoomIconBitmap, glfIconBitmap, backgroundBitmap2, artBitmap, keyboardIconBitmap, dotKeyUnpressedBitmap, delKeyUnpressedBitmap, delKeyUnpressedBitmap, spaceKeyUnpressedBitmap);
                                            } catch (Exception error) {

                                            }
                                        } catch (OutOfMemoryError error) {
                                            // This return leaves the whole method, so the rest of
                                            // the "Default" folder and any later directories are
                                            // not visited.
                                            return;
                                        }
                                    }
                                }
                            }
                        }

                    }

            }

        }
    }
    /**
     * Stores the shadow setting and applies the shadow to every key label. On API levels below 21
     * (Lollipop) nothing is stored or drawn.
     */
    public void applyTextShadow(float shadowSize)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            putPrefBoolean("text_shadow", true);
            // The cast truncates, so 2.7f is kept as 2 in the theme settings, while the temporary
            // preference keeps the exact 2.7f.
            AppSettings.themeSettings.textShadowValue = (int) shadowSize;
            AppSettings.themeSettings.textShadowEnabled = true;
            putPrefFloat("text_shadow_value_tmp", shadowSize);
            // The shadow uses shadowSize as its blur radius and is offset 0.5 px right and down,
            // in the shared shadow color. Every label must already be bound, or this call fails
            // part way and leaves some labels without a shadow.
            labelL.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelL.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelR.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            eKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelM.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelFifteen.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelT.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelP.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            iKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelJ.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelEleven.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            aKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelFourteen.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            dKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            fKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            gKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            hKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            jKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            kKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            lKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelTwentyOne.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelNineteen.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            cKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelQ.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            bKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelI.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelEight.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            labelTwentyTwo.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            commaKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            dotKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));

        }

    }
    @SuppressLint("WrongConstant")
    public void showThemeLayout(){
        contentLayoutMain.setVisibility(View.VISIBLE);
        contentLayoutAlt.setVisibility(View.GONE);
    }
    @SuppressLint("WrongConstant")
    public void showShadowSize(int shadowDp)
    {
        titleText.setVisibility(View.VISIBLE);
        // Integer arithmetic: 10 gives 60 * 15 / 100 = 9, and 0 gives 750 / 100 = 7, with the .5
        // truncated. setTextSize takes this as sp.
        int textSize = (shadowDp +50) * 15 / 100;
        titleText.setTextSize(textSize);
        // The untransformed value is saved, not the computed textSize.
        AppSettings.themeSettings.textSizeValue = shadowDp;
    }
    /**
     * True only when the system's current default keyboard is KeypadKIME from this package.
     */
    public boolean isDefaultInputMethod() {
        ComponentName cn = new ComponentName(this, KeypadKIME.class);
        // The setting holds a flattened component, "package/ClassName". unflattenFromString
        // returns null when there is no slash, and equals(null) is false, so such a value counts
        // as not default.
        String flat = Settings.Secure.getString(getContentResolver(), "default_input_method");
        boolean isDefault;
        isDefault = cn.equals(ComponentName.unflattenFromString(flat));
        return isDefault;
    }

    /**
     * Makes sure default themes are present before showing one. A missing directory is created and
     * filled. A directory that is empty or cannot be listed is filled. Otherwise the stored
     * "Default" theme is shown straight away.
     */
    public void initDefaultTheme() {
        defaultThemeRequested =true;
        File theme = new File(StorageUtils.getThemeDirectory());
        if (!theme.exists()) {
            theme.mkdirs();
            // mkdirs result is not checked. The copy task runs even if the directory could not be
            // created.
            new CopyDefaultThemesTask().execute();
        } else {
            File[] files = theme.listFiles();
            if (files != null && files.length != 0) {
                showDefaultTheme();
            } else {
                new CopyDefaultThemesTask().execute();
            }
        }
    }
    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void showThemeEditor() {
        float displayWidth;

        // Despite its name, this holds editButton's current x position. Copying it places
        // cancelButton at the same horizontal spot.
        displayWidth = editButton.getX();
        cancelButton.setX(displayWidth);
        // Marked as shown on every call, even when the panel is already open.
        StorageUtils.editorHidden=false;
        // The editor is rebuilt only when the panel is not already visible. Repeated calls while
        // it is open keep the existing themeView and its state.
        if(colorPanelLayout.getVisibility()!=View.VISIBLE) {
            colorPanelLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.VISIBLE);
            // Clearing first keeps exactly one KeyEffectView in the container.
            contentContainer.removeAllViews();
            themeView = new KeyEffectView(this,true,getDensityFolder(this));
            contentContainer.addView(themeView);

        }

    }

}
