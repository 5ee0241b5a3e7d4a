package com.lantavel.keyboardmaker.allactivity;

import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;

import base.BaseActivity;
import java.io.File;

/**
 * Theme editor screen that previews key images and reacts to page changes and touches.
 */
public class CreateThemeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    String savedText;
    private WindowManager windowManager;
    /**
     * These views are static, so all instances of this activity share one set, and whichever
     * instance assigns them last owns them.
     */
    static RelativeLayout backgroundContainer;
    static ImageView bgImage, coverImage, commaKeyImage,
            dotKeyImage, aKeyImage, zKeyImage, oKeyImage, xKeyImage, qKeyImage, tKeyImage, rKeyImage,
            yKeyImage, glitterIcon, contentLayoutTwo, contentLayoutOne, artIcon,
            appImage, downImage, dotImage, emojiKeyImage, emailImage, emojiIcon,
            eKeyImage, cKeyImage, dKeyImage, gKeyImage,
            bKeyImage, wKeyImage, bottomKeyImage, spaceKeyImage, emojiImage, backgroundImage, gestureImage, keyImage;
    NinePatchDrawable keyboardNinePatch, delKeyUnpressedPatch, backgroundDrawable2, keyNumBackground;
    public static int defaultWidth = 1080;
    public Bitmap delKeyUnpressedBitmap, enterKeyUnpressedBitmap, dotKeyUnpressedBitmap, spaceKeyUnpressedBitmap;
    String backupSenary, dotKeyUnpressedPath, enterPath, spaceKeyPath;
    boolean isPictureTaken;
    boolean isImageAvailable = false;
    String mode;
    TextView titleLabel;
    TextView labelView;
    public long lastClickTime = 0;

    /**
     * Redraws the image of the pressed key. In "static" mode it uses packaged resources, and in
     * any other mode it uses online bitmaps, files or nine-patches. An id with no matching branch
     * changes nothing except the sound.
     */
    public void getPressClick(View mKeyCode) {
        // Only the exact value "static" takes the resource branch; every other mode, including
        // "online" and "new", falls through to the file and bitmap branch. A null mode throws here
        // before any key is updated.
        if (mode.equals("static")) {
            // The sound plays before any key image changes. Both branches repeat this check, so it
            // runs exactly once per press whatever the mode.
            if (!getLocalizedString("sound_path_tmp").equals("")) playSound();

            // Keys are matched by view id, not by field name. For example, R.id.buttonu updates
            // glitterIcon and R.id.buttonp updates contentLayoutTwo, so editing a key's look means
            // following this id-to-field mapping.
            if (mKeyCode.getId() == R.id.buttonq) {
                qKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonw) {
                wKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttone) {
                eKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonr) {
                rKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttont) {
                tKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttony) {
                yKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonu) {
                glitterIcon.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttoni) {
                bottomKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttono) {
                oKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonp) {
                contentLayoutTwo.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttona) {
                aKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttons) {
                emojiIcon.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttond) {
                dKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonf) {
                emojiKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttong) {
                gKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonh) {
                emojiImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonj) {
                dotImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonk) {
                emailImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonl) {
                backgroundImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonz) {
                zKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonx) {
                xKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonc) {
                cKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonv) {
                artIcon.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonb) {
                bKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonn) {
                contentLayoutOne.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonm) {
                gestureImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonnum) {
                // The num key and the enter key share KeypadKIME.enterKeyDrawables[0], so changing
                // that entry changes both keys.
                downImage.setImageResource(KeypadKIME.enterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonshift) {
                // Shift and delete both take shiftKeyDrawables[0] in this branch. Outside it, they
                // both take the delete-key bitmap, path and patch instead.
                CreateThemeActivity.bgImage.setImageResource(KeypadKIME.shiftKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonDel) {
                coverImage.setImageResource(KeypadKIME.shiftKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonENter) {
                appImage.setImageResource(KeypadKIME.enterKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttondot) {
                // Dot and comma share dotKeyDrawables[0] here, and dotKeyUnpressedBitmap,
                // dotKeyUnpressedPath and backgroundDrawable2 in the other branch.
                dotKeyImage.setImageResource(KeypadKIME.dotKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttoncomma) {
                commaKeyImage.setImageResource(KeypadKIME.dotKeyDrawables[0]);
            } else if (mKeyCode.getId() == R.id.buttonSpace1) {
                spaceKeyImage.setImageResource(KeypadKIME.spaceKeyDrawables[0]);
            }

        } else {
            if (!getLocalizedString("sound_path_tmp").equals("")) playSound();


            // Letter keys in non-static modes all go through loadThumbnail with the key's view.
            // Only the special keys below pick a source by mode and file suffix.
            if (mKeyCode.getId() == R.id.buttonq) {
                loadThumbnail(qKeyImage);
            } else if (mKeyCode.getId() == R.id.buttonw) {
                loadThumbnail(wKeyImage);
            } else if (mKeyCode.getId() == R.id.buttone) {
                loadThumbnail(eKeyImage);
            } else if (mKeyCode.getId() == R.id.buttonr) {
                loadThumbnail(rKeyImage);
            } else if (mKeyCode.getId() == R.id.buttont) {
                loadThumbnail(tKeyImage);
            } else if (mKeyCode.getId() == R.id.buttony) {
                loadThumbnail(yKeyImage);
            } else if (mKeyCode.getId() == R.id.buttonu) {
                loadThumbnail(glitterIcon);
            } else if (mKeyCode.getId() == R.id.buttoni) {
                loadThumbnail(bottomKeyImage);
            } else if (mKeyCode.getId() == R.id.buttono) {
                loadThumbnail(oKeyImage);
            } else if (mKeyCode.getId() == R.id.buttonp) {
                loadThumbnail(contentLayoutTwo);
            } else if (mKeyCode.getId() == R.id.buttona) {
                loadThumbnail(aKeyImage);
            } else if (mKeyCode.getId() == R.id.buttons) {
                loadThumbnail(emojiIcon);
            } else if (mKeyCode.getId() == R.id.buttond) {
                loadThumbnail(dKeyImage);
            } else if (mKeyCode.getId() == R.id.buttonf) {
                loadThumbnail(emojiKeyImage);
            } else if (mKeyCode.getId() == R.id.buttong) {
                loadThumbnail(gKeyImage);
            } else if (mKeyCode.getId() == R.id.buttonh) {
                loadThumbnail(emojiImage);
            } else if (mKeyCode.getId() == R.id.buttonj) {
                loadThumbnail(dotImage);
            } else if (mKeyCode.getId() == R.id.buttonk) {
                loadThumbnail(emailImage);
            } else if (mKeyCode.getId() == R.id.buttonl) {
                loadThumbnail(backgroundImage);
            } else if (mKeyCode.getId() == R.id.buttonz) {
                loadThumbnail(zKeyImage);
            } else if (mKeyCode.getId() == R.id.buttonx) {
                loadThumbnail(xKeyImage);
            } else if (mKeyCode.getId() == R.id.buttonc) {
                loadThumbnail(cKeyImage);
            } else if (mKeyCode.getId() == R.id.buttonv) {
                loadThumbnail(artIcon);
            } else if (mKeyCode.getId() == R.id.buttonb) {
                loadThumbnail(bKeyImage);
            } else if (mKeyCode.getId() == R.id.buttonn) {
                loadThumbnail(contentLayoutOne);
            } else if (mKeyCode.getId() == R.id.buttonm) {
                loadThumbnail(gestureImage);
            } else if (mKeyCode.getId() == R.id.buttonnum) {
                try {
                    // Clearing first means a failure further down this block leaves the key blank
                    // rather than showing its previous image, because the empty catch below
                    // swallows every exception.
                    downImage.setImageBitmap(null);
                    // In "online" mode the preloaded bitmap is used and enterPath is never read,
                    // so it may be unset there. In other modes, a null enterPath throws in
                    // endsWith and ends in the catch.
                    if (mode.equals("online")) {
                        downImage.setImageBitmap(enterKeyUnpressedBitmap);
                    } else if (enterPath.endsWith(".9.png")) {
                        // A path ending in ".9.png" is shown through the nine-patch drawable
                        // already held in a field, not reloaded from the file, so that drawable
                        // must be built before a key press in this mode.
                        downImage.setImageDrawable(keyNumBackground);
                    } else {
                        // Glide loads asynchronously into the view. The image may appear after
                        // this method returns, and it uses the application context, not the
                        // activity.
                        Glide.with(getApplicationContext())
                                .load(Uri.fromFile(new File(enterPath)))
                                .into(downImage);
                    }
                } catch (Exception e) {
                }
            } else if (mKeyCode.getId() == R.id.buttonshift) {
                try {
                    bgImage.setImageBitmap(null);
                    if (mode.equals("online")) {
                        bgImage.setImageBitmap(delKeyUnpressedBitmap);
                    } else {
                        // The shift key reads backupSenary and delKeyUnpressedPatch, the same
                        // sources as the delete key below.
                        if (backupSenary.endsWith(".9.png")) {
                            bgImage.setImageDrawable(delKeyUnpressedPatch);
                        } else {
                            Glide.with(getApplicationContext())
                                    .load(Uri.fromFile(new File(backupSenary)))
                                    .into(bgImage);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (mKeyCode.getId() == R.id.buttonDel) {
                try {
                    coverImage.setImageBitmap(null);
                    if (mode.equals("online")) {
                        coverImage.setImageBitmap(delKeyUnpressedBitmap);
                    } else if (backupSenary.endsWith(".9.png")) {
                        coverImage.setImageDrawable(delKeyUnpressedPatch);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(Uri.fromFile(new File(backupSenary)))
                                .into(coverImage);
                    }
                } catch (Exception e) {
                }
            } else if (mKeyCode.getId() == R.id.buttonENter) {
                try {
                    appImage.setImageBitmap(null);
                    if (mode.equals("online")) {
                        appImage.setImageBitmap(enterKeyUnpressedBitmap);
                    } else if (enterPath.endsWith(".9.png")) {
                        appImage.setImageDrawable(keyNumBackground);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(Uri.fromFile(new File(enterPath)))
                                .into(appImage);
                    }
                } catch (Exception e) {
                }
            } else if (mKeyCode.getId() == R.id.buttondot) {
                try {
                    dotKeyImage.setImageBitmap(null);
                    if (mode.equals("online")) {
                        dotKeyImage.setImageBitmap(dotKeyUnpressedBitmap);
                    } else if (dotKeyUnpressedPath.endsWith(".9.png")) {
                        dotKeyImage.setImageDrawable(backgroundDrawable2);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(Uri.fromFile(new File(dotKeyUnpressedPath)))
                                .into(dotKeyImage);
                    }
                } catch (Exception e) {
                }
            } else if (mKeyCode.getId() == R.id.buttoncomma) {
                try {
                    commaKeyImage.setImageBitmap(null);
                    if (mode.equals("online")) {
                        commaKeyImage.setImageBitmap(dotKeyUnpressedBitmap);
                    } else if (dotKeyUnpressedPath.endsWith(".9.png")) {
                        commaKeyImage.setImageDrawable(backgroundDrawable2);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(Uri.fromFile(new File(dotKeyUnpressedPath)))
                                .into(commaKeyImage);
                    }
                } catch (Exception e) {
                }
            } else if (mKeyCode.getId() == R.id.buttonSpace1) {
                try {
                    spaceKeyImage.setImageBitmap(null);
                    if (mode.equals("online")) {
                        spaceKeyImage.setImageBitmap(spaceKeyUnpressedBitmap);
                    } else if (mode.equals("new")) {
                        // Only "new" mode accepts a missing space-key path and falls back to
                        // spaceKeyUnpressedBitmap. That bitmap may itself be null, which leaves
                        // the key cleared.
                        if (spaceKeyPath == null) {
                            spaceKeyImage.setImageBitmap(spaceKeyUnpressedBitmap);
                        } else if (spaceKeyPath.endsWith(".9.png")) {
                            spaceKeyImage.setImageDrawable(keyboardNinePatch);
                        } else {
                            Glide.with(getApplicationContext())
                                    .load(Uri.fromFile(new File(spaceKeyPath)))
                                    .into(spaceKeyImage);
                        }
                    } else if (spaceKeyPath.endsWith(".9.png")) {
                        // Outside "online" and "new", spaceKeyPath must be set. A null path throws
                        // and leaves the space key cleared.
                        spaceKeyImage.setImageDrawable(keyboardNinePatch);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(Uri.fromFile(new File(spaceKeyPath)))
                                .into(spaceKeyImage);
                    }
                } catch (Exception e) {
                }

            }


        }

    }
}
