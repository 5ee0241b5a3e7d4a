package com.lantavel.keyboardmaker.allactivity;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;

import g.b_2;
import java.io.File;

/**
 * Key-preview screen for building a theme. Releasing a key is handled by getUnPressClick, which
 * redraws that key's image and may show a preview popup over it.
 */
public class CreateThemeActivity extends b_2 implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    /**
     * These views are static, so every instance of the activity shares them and the last one to
     * assign a field owns it.
     */
    static ImageView emojiImage;
    static ImageView bottomKeyImage;
    static ImageView dotImage;
    static ImageView emailImage;
    static ImageView backgroundImage;
    static ImageView gestureImage;
    static ImageView contentLayoutOne;
    static ImageView oKeyImage;
    static ImageView contentLayoutTwo;
    static ImageView qKeyImage;
    static ImageView rKeyImage;
    static ImageView emojiIcon;
    static ImageView tKeyImage;
    static ImageView glitterIcon;
    static ImageView artIcon;
    static ImageView wKeyImage;
    static ImageView xKeyImage;
    static ImageView yKeyImage;
    static ImageView zKeyImage;
    static ImageView keyboardImage;

    static ImageView commaKeyImage;
    static ImageView appImage;
    static ImageView bgImage;
    static ImageView coverImage;
    static ImageView downImage;
    static RelativeLayout backgroundContainer;

    /**
     * Default width in pixels.
     */
    public static int defaultWidth = 1080;

    /**
     * Image paths for the pressed states of the special keys. Secondary is for shift and delete,
     * Tertiary for the number-switch and enter keys, Quaternary for dot and comma, and Quinary for
     * space. A path ending in ".9.png" selects the matching nine-patch field below instead of
     * loading the file.
     */
    String backupSecondary;
    String backupTertiary;
    String backupQuaternary;
    String backupQuinary;

    /**
     * Used when the matching backup path ends in ".9.png". Dot and comma both use bottomPatch, not
     * a dot-named field.
     */
    NinePatchDrawable sideKeyPressedPatch;
    NinePatchDrawable bottomPatch;
    NinePatchDrawable spaceKeyPressedPatch;
    /**
     * Used in "online" mode, or in "new" mode when the matching backup path is null.
     */
    public Bitmap delKeyPressedBitmap;
    public Bitmap sideKeyPressedBitmap;
    public Bitmap sideKeyBitmap;
    public Bitmap dotKeyPressedBitmap;
    public Bitmap spaceKeyPressedBitmap;
    NinePatchDrawable delKeyPressedPatch;
    public Bitmap keyPressedBitmap;

    static ImageView dotKeyImage;
    static ImageView backgroundImage2;

    static ImageView aKeyImage;
    static ImageView bKeyImage;
    static ImageView cKeyImage;
    static ImageView dKeyImage;
    static ImageView eKeyImage;
    static ImageView emojiKeyImage;
    static ImageView gKeyImage;

    TextView eKeyLabel;
    TextView fKeyLabel;
    TextView gKeyLabel;
    TextView hKeyLabel;
    TextView iKeyLabel;

    String mode;
    int count;

    public long lastClickTime = 0;
    boolean enabledFlag;
    boolean changedFlag = false;
    String themeName;
    TextView nKeyLabel;
    TextView jKeyLabel;
    TextView kKeyLabel;
    TextView lKeyLabel;
    TextView labelEight;
    TextView commaKeyLabel;
    TextView labelTwentyTwo;
    TextView oKeyLabel;

    TextView qKeyLabel;
    TextView rKeyLabel;
    TextView labelEleven;
    TextView yKeyLabel;
    TextView uKeyLabel;
    TextView vKeyLabel;
    TextView wKeyLabel;
    TextView labelNineteen;
    TextView labelFifteen;
    TextView labelFourteen;
    TextView aKeyLabel;
    TextView labelTwentyOne;
    TextView dotKeyLabel;
    TextView bKeyLabel;
    TextView cKeyLabel;
    TextView dKeyLabel;

    // Restores the released key's image and, if previews are enabled, shows the key preview.
    public void getUnPressClick(View vieww) {

        // Runs before any branch, so every release clears the earlier popup, including keys that
        // never open a new one.
        dismissPopup();

        // mode must be non-null here, or this call throws before any key is handled. "static"
        // draws keys from KeypadKIME resource ids. Any other value takes the bitmap, nine-patch or
        // file route further down.
        if (this.mode.equals("static")) {
            // Sound plays only in "static" mode. An empty string skips playback.
            String KeyTaps = getLocalizedString("sound_path_tmp");
            if (!KeyTaps.equals("")) {
                playSound();
            }
            // In this branch the letter keys all read keyPressedIconIds[0]. Number-switch and
            // enter read sideKeyPressedIds[0], shift and delete read delKeyPressedIds[0], dot and
            // comma read dotKeyPressedIds[0], and space reads spaceKeyPressedIds[0]. Only index 0
            // of each array is used.
            if (vieww.getId() == R.id.buttonq) {
                qKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                // prevEnable counts as true when it was never stored, so previews show unless the
                // user turned them off.
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(qKeyImage, qKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonw) {
                wKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(wKeyImage, wKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttone) {
                eKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(eKeyImage, eKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonr) {
                rKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(rKeyImage, rKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttont) {
                tKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    // The t key pairs with labelFifteen. The same key-to-label pairing is repeated
                    // in the branch below.
                    this.showPopup(tKeyImage, labelFifteen);
                    return;
                }
            } else if (vieww.getId() == R.id.buttony) {
                yKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(yKeyImage, yKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonu) {
                // Several image fields do not follow their key's letter. u uses glitterIcon, i
                // uses bottomKeyImage, p uses contentLayoutTwo, s uses emojiIcon, f uses
                // emojiKeyImage and h uses emojiImage. j uses dotImage, k uses emailImage, l uses
                // backgroundImage, v uses artIcon, n uses contentLayoutOne and m uses
                // gestureImage. Both branches use the same pairing, so renaming a field means
                // changing both.
                glitterIcon.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(glitterIcon, uKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttoni) {
                bottomKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(bottomKeyImage, iKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttono) {
                oKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(oKeyImage, oKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonp) {
                contentLayoutTwo.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    // p pairs with labelEleven, s with labelFourteen, z with labelTwentyOne, x
                    // with labelNineteen, m with labelEight and the number-switch key with
                    // labelTwentyTwo.
                    this.showPopup(contentLayoutTwo, labelEleven);
                    return;
                }
            } else if (vieww.getId() == R.id.buttona) {
                aKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(aKeyImage, aKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttons) {
                emojiIcon.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(emojiIcon, labelFourteen);
                    return;
                }
            } else if (vieww.getId() == R.id.buttond) {
                dKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(dKeyImage, dKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonf) {
                emojiKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(emojiKeyImage, fKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttong) {
                gKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(gKeyImage, gKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonh) {
                emojiImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(emojiImage, hKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonj) {
                dotImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(dotImage, jKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonk) {
                emailImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(emailImage, kKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonl) {
                backgroundImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(backgroundImage, lKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonz) {
                zKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(zKeyImage, labelTwentyOne);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonx) {
                xKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(xKeyImage, labelNineteen);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonc) {
                cKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(cKeyImage, cKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonv) {
                artIcon.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(artIcon, vKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonb) {
                bKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(bKeyImage, bKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonn) {
                contentLayoutOne.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(contentLayoutOne, nKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonm) {
                gestureImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(gestureImage, labelEight);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonnum) {
                downImage.setImageResource(KeypadKIME.sideKeyPressedIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(downImage, labelTwentyTwo);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonshift) {
                // Shift, delete, enter and space never show a preview, in either mode.
                bgImage.setImageResource(KeypadKIME.delKeyPressedIds[0]);
                return;
            } else if (vieww.getId() == R.id.buttonDel) {
                coverImage.setImageResource(KeypadKIME.delKeyPressedIds[0]);
                return;
            } else if (vieww.getId() == R.id.buttonENter) {
                appImage.setImageResource(KeypadKIME.sideKeyPressedIds[0]);
                return;
            } else if (vieww.getId() == R.id.buttondot) {
                // In this branch dot shows no preview. In the other branch it does.
                dotKeyImage.setImageResource(KeypadKIME.dotKeyPressedIds[0]);
                return;
            } else if (vieww.getId() == R.id.buttoncomma) {

                // Comma shares the dot key's pressed image in both modes.
                commaKeyImage.setImageResource(KeypadKIME.dotKeyPressedIds[0]);

                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(commaKeyImage, commaKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonSpace1) {
                backgroundImage2.setImageResource(KeypadKIME.spaceKeyPressedIds[0]);
                return;
            } else {
                // Ids not listed above are ignored.
                return;
            }
        } else {

            // Outside "static" mode the letter keys delegate to loadImageInto. Only the special
            // keys below choose their image source here.
            if (vieww.getId() == R.id.buttonq) {
                this.loadImageInto(qKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(qKeyImage, qKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonw) {
                this.loadImageInto(wKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(wKeyImage, wKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttone) {
                this.loadImageInto(eKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(eKeyImage, eKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonr) {
                this.loadImageInto(rKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(rKeyImage, rKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttont) {
                this.loadImageInto(tKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(tKeyImage, labelFifteen);
                    return;
                }
            } else if (vieww.getId() == R.id.buttony) {
                this.loadImageInto(yKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(yKeyImage, yKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonu) {
                this.loadImageInto(glitterIcon);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(glitterIcon, uKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttoni) {
                this.loadImageInto(bottomKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(bottomKeyImage, iKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttono) {
                this.loadImageInto(oKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(oKeyImage, oKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonp) {
                this.loadImageInto(contentLayoutTwo);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(contentLayoutTwo, labelEleven);
                    return;
                }
            } else if (vieww.getId() == R.id.buttona) {
                this.loadImageInto(aKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(aKeyImage, aKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttons) {
                this.loadImageInto(emojiIcon);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(emojiIcon, labelFourteen);
                    return;
                }
            } else if (vieww.getId() == R.id.buttond) {
                this.loadImageInto(dKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(dKeyImage, dKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonf) {
                this.loadImageInto(emojiKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(emojiKeyImage, fKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttong) {
                this.loadImageInto(gKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(gKeyImage, gKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonh) {
                this.loadImageInto(emojiImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(emojiImage, hKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonj) {
                this.loadImageInto(dotImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(dotImage, jKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonk) {
                this.loadImageInto(emailImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(emailImage, kKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonl) {
                this.loadImageInto(backgroundImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(backgroundImage, lKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonz) {
                this.loadImageInto(zKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(zKeyImage, labelTwentyOne);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonx) {
                this.loadImageInto(xKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(xKeyImage, labelNineteen);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonc) {
                this.loadImageInto(cKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(cKeyImage, cKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonv) {
                this.loadImageInto(artIcon);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(artIcon, vKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonb) {
                this.loadImageInto(bKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(bKeyImage, bKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonn) {
                this.loadImageInto(contentLayoutOne);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(contentLayoutOne, nKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonm) {
                this.loadImageInto(gestureImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(gestureImage, labelEight);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonnum) {
                try {
                    // Cleared first so that if anything below throws, the key is left blank rather
                    // than keeping its earlier image.
                    downImage.setImageBitmap(null);
                    // Source order: "online", or "new" with no path, uses the prepared bitmap.
                    // Otherwise a path ending in ".9.png" uses the nine-patch, and any other path
                    // is loaded from file. Example: mode "new" with path "a.9.png" gives
                    // sideKeyPressedPatch. The same mode with path "a.png" loads that file. Any
                    // other mode with a null path throws on endsWith, which the catch swallows.
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.backupTertiary == null)) {
                        downImage.setImageBitmap(sideKeyPressedBitmap);
                    } else if (this.backupTertiary.endsWith(".9.png")) {
                        downImage.setImageDrawable(sideKeyPressedPatch);
                    } else {
                        // The path is wrapped as a file Uri and passed to x2.c_2 together with the
                        // target view.
                        x2.c_2.v(getApplicationContext()).i(Uri.fromFile(new File(this.backupTertiary))).G0(downImage);
                    }
                } catch (Exception e) {

                }
                // Reached even after a swallowed failure, so the preview can appear over a blank
                // key.
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(downImage, labelTwentyTwo);
                    return;
                }
            } else if (vieww.getId() == R.id.buttonshift) {
                try {
                    bgImage.setImageBitmap(null);
                    // Shift and delete share backupSecondary, delKeyPressedBitmap and
                    // delKeyPressedPatch.
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.backupSecondary == null)) {
                        bgImage.setImageBitmap(delKeyPressedBitmap);
                    } else if (this.backupSecondary.endsWith(".9.png")) {
                        bgImage.setImageDrawable(delKeyPressedPatch);
                    } else {
                        x2.c_2.v(getApplicationContext()).i(Uri.fromFile(new File(this.backupSecondary))).G0(bgImage);
                    }
                    // Both the success and the failure path return without a preview.
                    return;
                } catch (Exception e) {
                    return;
                }
            } else if (vieww.getId() == R.id.buttonDel) {
                try {
                    coverImage.setImageBitmap(null);
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.backupSecondary == null)) {
                        coverImage.setImageBitmap(delKeyPressedBitmap);
                    } else if (this.backupSecondary.endsWith(".9.png")) {
                        coverImage.setImageDrawable(delKeyPressedPatch);
                    } else {
                        x2.c_2.v(getApplicationContext()).i(Uri.fromFile(new File(this.backupSecondary))).G0(coverImage);
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            } else if (vieww.getId() == R.id.buttonENter) {
                try {
                    appImage.setImageBitmap(null);
                    // Enter shares backupTertiary and the side-key images with the number-switch
                    // key, but unlike it never shows a preview.
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.backupTertiary == null)) {
                        appImage.setImageBitmap(sideKeyPressedBitmap);
                    } else if (this.backupTertiary.endsWith(".9.png")) {
                        appImage.setImageDrawable(sideKeyPressedPatch);
                    } else {
                        x2.c_2.v(getApplicationContext()).i(Uri.fromFile(new File(this.backupTertiary))).G0(appImage);
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            } else if (vieww.getId() == R.id.buttondot) {
                try {
                    dotKeyImage.setImageBitmap(null);
                    // Dot and comma share backupQuaternary, dotKeyPressedBitmap and bottomPatch.
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.backupQuaternary == null)) {
                        dotKeyImage.setImageBitmap(dotKeyPressedBitmap);
                    } else if (this.backupQuaternary.endsWith(".9.png")) {
                        dotKeyImage.setImageDrawable(bottomPatch);
                    } else {
                        x2.c_2.v(getApplicationContext()).i(Uri.fromFile(new File(this.backupQuaternary))).G0(dotKeyImage);
                    }
                } catch (Exception e) {

                }
                // As with the number-switch key, a failure above is swallowed and the preview
                // still follows.
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(dotKeyImage, dotKeyLabel);
                    return;
                }
            } else if (vieww.getId() == R.id.buttoncomma) {
                try {
                    commaKeyImage.setImageBitmap(null);
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.backupQuaternary == null)) {
                        commaKeyImage.setImageBitmap(dotKeyPressedBitmap);
                    } else if (this.backupQuaternary.endsWith(".9.png")) {
                        commaKeyImage.setImageDrawable(bottomPatch);
                    } else {
                        x2.c_2.v(getApplicationContext()).i(Uri.fromFile(new File(this.backupQuaternary))).G0(commaKeyImage);
                    }
                } catch (Exception e) {

                }
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(commaKeyImage, commaKeyLabel);
                    return;
                }
            } else if (vieww.getId() != R.id.buttonSpace1) {
                return;
            } else {
                try {
                    backgroundImage2.setImageBitmap(null);
                    // Space is the only key using backupQuinary and the space-key images.
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.backupQuinary == null)) {
                        backgroundImage2.setImageBitmap(spaceKeyPressedBitmap);
                    } else if (this.backupQuinary.endsWith(".9.png")) {
                        backgroundImage2.setImageDrawable(spaceKeyPressedPatch);
                    } else {
                        x2.c_2.v(getApplicationContext()).i(Uri.fromFile(new File(this.backupQuinary))).G0(backgroundImage2);
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

}
