package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.NonTouchableViewPager;
import com.lantavel.keyboardmaker.allview.TouchableFloatingActionButton;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import base.BaseActivity;

import state.DiyState;

import theme.ThemeStore;

/**
 * Activity for building a keyboard theme around a live keyboard preview. The static view fields
 * are shared by all instances and hold the views of whichever instance last ran initViews.
 */
public class CreateThemeActivity extends BaseActivity implements ViewPager.j_2, View.OnTouchListener {

    public static CreateThemeActivity instance;
    static RecyclerView settingTitleList;
    static GridView optionGrid;
    static NonTouchableViewPager keyboardPager;
    static DiscreteScrollView carousel;
    static RelativeLayout keyboardLayout;
    static RelativeLayout keyboardAnimationLayout;
    static RelativeLayout keyboardSparkleLayout;
    static LinearLayout diySettingLayout;
    public static LinearLayout diyHintLayout;
    public static TextView diyHintText;
    public static LinearLayout diyTopMenusLayout;
    public static LinearLayout closeKeyboardLayout;
    static ImageView keyboardBackgroundImage;
    static ImageView keyboardSparkleImage;
    static ImageView diyCloseIcon;
    static ImageView diyMenuIcon;
    static ImageView diyStickerIcon;
    static ImageView diyVoiceIcon;
    static ImageView diySearchIcon;
    static ImageView diyArtIcon;
    static ImageView diyGifIcon;
    static ImageView diyEmojiIcon;
    static ImageView qKeyImage;
    static ImageView wKeyImage;
    static ImageView eKeyImage;
    static ImageView rKeyImage;
    static ImageView tKeyImage;
    static ImageView yKeyImage;
    static ImageView uKeyImage;
    static ImageView iKeyImage;
    static ImageView oKeyImage;
    static ImageView pKeyImage;
    static ImageView aKeyImage;
    static ImageView sKeyImage;
    static ImageView dKeyImage;
    static ImageView fKeyImage;
    static ImageView gKeyImage;
    static ImageView hKeyImage;
    static ImageView jKeyImage;
    static ImageView kKeyImage;
    static ImageView lKeyImage;
    static ImageView zKeyImage;
    static ImageView xKeyImage;
    static ImageView cKeyImage;
    static ImageView vKeyImage;
    static ImageView bKeyImage;
    static ImageView nKeyImage;
    static ImageView mKeyImage;
    static ImageView dotKeyImage;
    static ImageView commaKeyImage;
    static ImageView shiftKeyImage;
    static ImageView deleteKeyImage;
    static ImageView enterKeyImage;
    static ImageView numKeyImage;
    static ImageView spaceKeyImage;
    static ImageView deleteIcon;
    static ImageView shiftIcon;
    static ImageView spaceIcon;
    static ImageView enterIcon;
    TextView qKeyLabel;
    TextView wKeyLabel;
    TextView eKeyLabel;
    TextView rKeyLabel;
    TextView tKeyLabel;
    TextView yKeyLabel;
    TextView uKeyLabel;
    TextView iKeyLabel;
    TextView oKeyLabel;
    TextView pKeyLabel;
    TextView aKeyLabel;
    TextView sKeyLabel;
    TextView dKeyLabel;
    TextView fKeyLabel;
    TextView gKeyLabel;
    TextView hKeyLabel;
    TextView jKeyLabel;
    TextView kKeyLabel;
    TextView lKeyLabel;
    TextView zKeyLabel;
    TextView xKeyLabel;
    TextView cKeyLabel;
    TextView vKeyLabel;
    TextView bKeyLabel;
    TextView nKeyLabel;
    TextView mKeyLabel;
    TextView dotKeyLabel;
    TextView commaKeyLabel;
    TextView numKeyLabel;
    RelativeLayout contentContainer;
    RelativeLayout bottomLayout;
    RelativeLayout previewUpLayout;
    RelativeLayout previewDownLayout;
    ImageView saveButton;
    ImageView topBackgroundImage;
    private View popupView;
    private TextView popupText;
    LayoutInflater inflater;
    String colorCodeKey;
    String themeValue;
    ViewPager viewPager;
    ProgressBar progressBar;
    LinearLayout popupLayout;
    TouchableFloatingActionButton editButton, cancelButton;

    /**
     * Applies a key-size slider value to the preview. Requires initViews to have run and
     * ThemeStore.currentTheme to be set, otherwise the label calls below throw a
     * NullPointerException.
     */
    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void applyKeySize(int progressValue) {
        // bring the keyboard preview back if it is hidden
        if (keyboardLayout.getVisibility() == View.GONE) {
            // Restoring the preview also clears the hidden flag, shows the cancel button and lower
            // preview bar, and hides the upper bar and edit button, so the two bars are never both
            // visible.
            DiyState.keyboardHidden = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            previewDownLayout.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);

            editButton.setVisibility(View.GONE);
            // The settings panel is not forced on here; it comes back only if
            // DiyState.showDiySetting was already true.
            if (DiyState.showDiySetting) {
                diySettingLayout.setVisibility(View.VISIBLE);
            } else {
                diySettingLayout.setVisibility(View.GONE);
            }

        }


        // The key_text_size dimension is read in pixels, truncated to int, and progressValue is
        // added as a pixel offset before pxToDp runs. For example, a 30 px dimension and a
        // progressValue of 6 pass 36 to pxToDp.
        float keyTextSize = pxToDp((int) getResources().getDimension(R.dimen.key_text_size) + progressValue, this);
        // The preference keeps only the integer part of the converted size, so a size of 13.7 is
        // stored as 13.
        putPrefInt("key_size_tmp", (int) keyTextSize);

        // The theme stores the raw slider offset, not the converted text size, so anything that
        // reads keySize must redo the conversion.
        ThemeStore.currentTheme.keySize = progressValue;
        // Only the 26 letter labels are resized. The dot, comma and num labels keep their current
        // size.
        qKeyLabel.setTextSize(keyTextSize);
        wKeyLabel.setTextSize(keyTextSize);
        eKeyLabel.setTextSize(keyTextSize);
        rKeyLabel.setTextSize(keyTextSize);
        tKeyLabel.setTextSize(keyTextSize);
        yKeyLabel.setTextSize(keyTextSize);
        uKeyLabel.setTextSize(keyTextSize);
        iKeyLabel.setTextSize(keyTextSize);
        oKeyLabel.setTextSize(keyTextSize);
        pKeyLabel.setTextSize(keyTextSize);
        aKeyLabel.setTextSize(keyTextSize);
        sKeyLabel.setTextSize(keyTextSize);
        dKeyLabel.setTextSize(keyTextSize);
        fKeyLabel.setTextSize(keyTextSize);
        gKeyLabel.setTextSize(keyTextSize);
        hKeyLabel.setTextSize(keyTextSize);
        jKeyLabel.setTextSize(keyTextSize);
        kKeyLabel.setTextSize(keyTextSize);
        lKeyLabel.setTextSize(keyTextSize);
        zKeyLabel.setTextSize(keyTextSize);
        xKeyLabel.setTextSize(keyTextSize);
        cKeyLabel.setTextSize(keyTextSize);
        vKeyLabel.setTextSize(keyTextSize);
        bKeyLabel.setTextSize(keyTextSize);
        nKeyLabel.setTextSize(keyTextSize);
        mKeyLabel.setTextSize(keyTextSize);

    }
    /**
     * Binds every view field. It must run after the content view is set, because findViewById
     * returns null before that. It also reads CreateThemeActivity.instance, which must already be
     * assigned or the inflater lookup throws.
     */
    public void initViews() {
        inflater = (LayoutInflater) CreateThemeActivity.instance
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // With a null root the popup has no parent, and the layout_ attributes on its root element
        // are ignored until it is attached somewhere.
        popupView = inflater.inflate(R.layout.view_createtheme_popup, null);
        // find the layout
        editButton = findViewById(R.id.preview);

        contentContainer = findViewById(R.id.content_framelayout);

        bottomLayout = findViewById(R.id.bottomView);
        diySettingLayout = findViewById(R.id.diy_setting);


        previewUpLayout = findViewById(R.id.rel_preview_up);
        previewDownLayout = findViewById(R.id.rel_preview_down);
        cancelButton = findViewById(R.id.preview_down);
        topBackgroundImage = findViewById(R.id.iv_top_bg);

        settingTitleList = findViewById(R.id.setting_title);

        optionGrid = findViewById(R.id.setting);
        qKeyImage = findViewById(R.id.buttonq);
        wKeyImage = findViewById(R.id.buttonw);
        eKeyImage = findViewById(R.id.buttone);
        rKeyImage = findViewById(R.id.buttonr);
        tKeyImage = findViewById(R.id.buttont);
        yKeyImage = findViewById(R.id.buttony);
        uKeyImage = findViewById(R.id.buttonu);
        iKeyImage = findViewById(R.id.buttoni);
        oKeyImage = findViewById(R.id.buttono);
        pKeyImage = findViewById(R.id.buttonp);
        aKeyImage = findViewById(R.id.buttona);
        sKeyImage = findViewById(R.id.buttons);
        dKeyImage = findViewById(R.id.buttond);
        fKeyImage = findViewById(R.id.buttonf);
        gKeyImage = findViewById(R.id.buttong);
        hKeyImage = findViewById(R.id.buttonh);
        jKeyImage = findViewById(R.id.buttonj);
        kKeyImage = findViewById(R.id.buttonk);
        lKeyImage = findViewById(R.id.buttonl);
        zKeyImage = findViewById(R.id.buttonz);
        xKeyImage = findViewById(R.id.buttonx);
        cKeyImage = findViewById(R.id.buttonc);
        vKeyImage = findViewById(R.id.buttonv);
        bKeyImage = findViewById(R.id.buttonb);
        nKeyImage = findViewById(R.id.buttonn);
        mKeyImage = findViewById(R.id.buttonm);
        dotKeyImage = findViewById(R.id.buttondot);
        commaKeyImage = findViewById(R.id.buttoncomma);
        shiftKeyImage = findViewById(R.id.buttonshift);
        deleteKeyImage = findViewById(R.id.buttonDel);
        enterKeyImage = findViewById(R.id.buttonENter);
        numKeyImage = findViewById(R.id.buttonnum);
        keyboardLayout = findViewById(R.id.rl_keyboard);
        closeKeyboardLayout = findViewById(R.id.close_keyboard);
        diyCloseIcon = findViewById(R.id.iv_diy_close);
        diyMenuIcon = findViewById(R.id.iv_diy_menu);
        diyStickerIcon = findViewById(R.id.iv_diy_sticker);
        diyVoiceIcon = findViewById(R.id.iv_diy_voice);
        diySearchIcon = findViewById(R.id.iv_diy_search);
        diyArtIcon = findViewById(R.id.iv_diy_art);
        diyGifIcon = findViewById(R.id.iv_diy_gif);
        diyEmojiIcon = findViewById(R.id.iv_diy_emoji);
       // The space key image is bound to buttonSpace1, not a plain buttonSpace id.
       spaceKeyImage = findViewById(R.id.buttonSpace1);

        qKeyLabel = findViewById(R.id.textViewq);
        wKeyLabel = findViewById(R.id.textVieww);
        eKeyLabel = findViewById(R.id.textViewe);
        rKeyLabel = findViewById(R.id.textViewr);
        tKeyLabel = findViewById(R.id.textViewt);
        yKeyLabel = findViewById(R.id.textViewy);
        uKeyLabel = findViewById(R.id.textViewu);
        iKeyLabel = findViewById(R.id.textViewi);
        oKeyLabel = findViewById(R.id.textViewo);
        pKeyLabel = findViewById(R.id.textViewp);
        aKeyLabel = findViewById(R.id.textViewa);
        sKeyLabel = findViewById(R.id.textViews);
        dKeyLabel = findViewById(R.id.textViewd);
        fKeyLabel = findViewById(R.id.textViewf);
        gKeyLabel = findViewById(R.id.textViewg);
        hKeyLabel = findViewById(R.id.textViewh);
        jKeyLabel = findViewById(R.id.textViewj);
        kKeyLabel = findViewById(R.id.textViewk);
        lKeyLabel = findViewById(R.id.textViewl);
        zKeyLabel = findViewById(R.id.textViewz);
        xKeyLabel = findViewById(R.id.textViewx);
        cKeyLabel = findViewById(R.id.textViewc);
        vKeyLabel = findViewById(R.id.textViewv);
        bKeyLabel = findViewById(R.id.textViewb);
        nKeyLabel = findViewById(R.id.textViewn);
        mKeyLabel = findViewById(R.id.textViewm);
        dotKeyLabel = findViewById(R.id.textViewdot);
        commaKeyLabel = findViewById(R.id.textViewcomma);
        numKeyLabel = findViewById(R.id.textViewnum);
        deleteIcon = findViewById(R.id.delIcon);
        shiftIcon = findViewById(R.id.shiftIcon);
        spaceIcon = findViewById(R.id.spaceIcon);
        enterIcon = findViewById(R.id.enterIcon);
        keyboardBackgroundImage = findViewById(R.id.iv_keyboard_bg);
        keyboardSparkleImage = findViewById(R.id.iv_keyboard_sparkle);
        keyboardAnimationLayout = findViewById(R.id.rl_kb_animation);
        keyboardSparkleLayout = findViewById(R.id.rl_kb_sparkle);
        diyHintLayout = findViewById(R.id.ll_diy_hint);
        diyTopMenusLayout = findViewById(R.id.ll_diy_top_menus);
        diyHintText = findViewById(R.id.txt_diy_hint);
        // The popup views are looked up inside popupView, not the activity layout, so they stay
        // detached until popupView is shown.
        popupLayout = (LinearLayout) popupView.findViewById(R.id.popup);
        popupText = (TextView) popupView.findViewById(R.id.popup_txt);
        carousel = findViewById(R.id.discreteScrollView);
        // The ids viewpager and viewPager differ only in case. keyboardPager and viewPager are two
        // separate pagers.
        keyboardPager = findViewById(R.id.viewpager);
        viewPager = findViewById(R.id.viewPager);
        progressBar = findViewById(R.id.progressBar1);
        saveButton = findViewById(R.id.save_rel);
    }

}
