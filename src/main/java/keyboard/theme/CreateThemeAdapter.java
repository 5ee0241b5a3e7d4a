/*
 * Drives the single settings row on the theme-creation screen, turning one SettingItem key into
 * one of five editor panes: key text color, key text size, suggestion text size, suggestion text
 * color or text shadow. Each control writes its value to the app's private SharedPreferences
 * through one shared editor, commits at once, sets AppSettings.themeChanged and passes the value
 * to the hosting CreateThemeActivity so its preview updates. The color dialogs and both gradient
 * color bars read and write the one selectedColor field, so a dialog opens on the last color
 * chosen anywhere in the adapter. The context given to the constructor must be a
 * CreateThemeActivity that is also a BaseActivity, because callbacks cast it to both.
 */
package keyboard.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import util.ColorUtils;
import config.AppSettings;
import config.PrefKeys;
import storage.StorageUtils;
import base.BaseActivity;
import model.SettingItem;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;
import com.lantavel.keyboardmaker.allview.ColorPickerSeekBar;
import com.lantavel.keyboardmaker.allview.CustomTextSubTitleView;

import java.util.ArrayList;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Extends BaseAdapter, and keeps each row's ItemViewHolder in the row view's tag.
 */
public class CreateThemeAdapter extends BaseAdapter {

    /**
     * Arming flags for the color bars: each starts false so the first onColorChange after
     * construction is swallowed. They are adapter fields, so creating new listener objects in
     * getView does not reset them. hintColorReady is shared by both bar listener classes.
     */
    boolean textColorReady = false;
    boolean hintColorReady = false;
    /**
     * Shared current color: the seed for both picker dialogs, overwritten by every pick and every
     * bar callback. It keeps this constant until the first change.
     */
    public int selectedColor = 0x1FFFFFF;

    Context context;
    ArrayList<SettingItem> items;
    private final LayoutInflater inflater;
    /**
     * One editor is made in the constructor and reused by every write path below. Each path ends
     * in commit(), which writes to disk synchronously on the calling thread, here the UI thread.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;


    /**
     * items must hold at least one entry, since getView reads position 0 and follows its index
     * back into the list.
     */
    public CreateThemeAdapter(Context context, ArrayList<SettingItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * Stores the color under menu_color plus a flag recording that one was set, and commits
     * immediately. Both picker dialogs call this whichever color they edit.
     */
    public void saveMenuColor(int color) {
        prefsEditor.putBoolean("menu_color_check", true);
        prefsEditor.putInt("menu_color", color);
        prefsEditor.commit();
    }

    /**
     * Opens a color dialog seeded with selectedColor and offering fifty palette colors from
     * resources as presets. On a pick the color becomes selectedColor, is saved through
     * saveMenuColor and is passed to the activity's setSelectedColor.
     */
    public void showFontColorPicker() {

        ColorPickerDialog colorpicker = new ColorPickerDialog();
        colorpicker.withColor(selectedColor);
        // Turns off the dialog's alpha control.
        colorpicker.withAlphaEnabled(false);
        // Presets are read from resources on every call, and showHintColorPicker repeats the same
        // list, so a change to a palette resource shows in both dialogs.
        colorpicker.withPresets(
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor1),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor2),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor3),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor4),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor5),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor6),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor7),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor8),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor9),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor10),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor11),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor12),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor13),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor14),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor15),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor16),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor17),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor18),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor19),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor20),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor21),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor22),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor23),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor24),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor25),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor26),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor27),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor28),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor29),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor30),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor31),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor32),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor33),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor34),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor35),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor36),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor37),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor38),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor39),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor40),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor41),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor42),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor43),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor44),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor45),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor46),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor47),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor48),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor49),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor50)
        );

        colorpicker.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(ColorPickerDialog dialog, int color) {

                // Set on every edit path in this adapter, before the value is stored.
                AppSettings.themeChanged = true;
                selectedColor = color;

                saveMenuColor(selectedColor);

                ((CreateThemeActivity) CreateThemeAdapter.this.context).setSelectedColor(selectedColor);

            }
        });

        // The cast needs the context to be a BaseActivity for its support fragment manager. Both
        // dialogs use the same "Color Picker" tag.
        colorpicker.show((((BaseActivity) CreateThemeAdapter.this.context)).getSupportFragmentManager(), "Color Picker");

    }

    /**
     * Same dialog as showFontColorPicker with the same seed, presets and saveMenuColor call. The
     * only difference is that the picked color goes to the activity's setFontColor instead of
     * setSelectedColor.
     */
    public void showHintColorPicker() {

        ColorPickerDialog colorpicker = new ColorPickerDialog();
        colorpicker.withColor(selectedColor);
        colorpicker.withAlphaEnabled(false);
        colorpicker.withPresets(
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor1),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor2),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor3),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor4),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor5),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor6),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor7),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor8),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor9),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor10),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor11),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor12),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor13),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor14),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor15),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor16),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor17),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor18),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor19),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor20),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor21),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor22),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor23),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor24),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor25),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor26),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor27),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor28),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor29),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor30),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor31),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor32),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor33),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor34),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor35),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor36),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor37),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor38),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor39),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor40),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor41),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor42),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor43),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor44),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor45),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor46),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor47),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor48),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor49),
                ColorUtils.getColor(context, com.lantavel.keyboardmaker.R.color.cpcolor50)
        );

        colorpicker.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(ColorPickerDialog dialog, int color) {

                AppSettings.themeChanged = true;
                selectedColor = color;

                saveMenuColor(selectedColor);

                ((CreateThemeActivity) CreateThemeAdapter.this.context).setFontColor(selectedColor);

            }
        });

        colorpicker.show((((BaseActivity) CreateThemeAdapter.this.context)).getSupportFragmentManager(), "Color Picker");

    }

    /**
     * Reports one row whatever the size of items, so the list only ever asks for position 0.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException when position is past the end of items.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Reuses the recycled view and its tagged holder when one is given, otherwise inflates a new
     * one. It then picks a pane from the key of the item reached through
     * items.get(position).getIndex(). Keys are tested with contains in a fixed order, so a key
     * holding "font_color" takes the first branch even if it also holds another marker. A key
     * matching none leaves the panes as they were.
     */
    @Override
    @SuppressLint("WrongConstant")
    public View getView(int position, View view, ViewGroup viewGroup) {

        ItemViewHolder holder;

        if (view == null) {
            // With a null root, the layout's own layout_ attributes get no parent LayoutParams.
            view = inflater.inflate(R.layout.item_font_createtheme, null);
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else
            holder = (ItemViewHolder) view.getTag();

        // Example: if items.get(0).getIndex() returns 2, the key of items.get(2) chooses the pane.
        if (items.get(items.get(position).getIndex()).getKey().contains("font_color")) {

            CreateThemeActivity.showContentView();

            // Each branch shows exactly one of the five panes and hides the rest, because a
            // recycled view may still show the pane from its last use.
            holder.fontColorPreview.setVisibility(View.VISIBLE);
            holder.fontSizePreview.setVisibility(View.GONE);
            holder.suggTextColorPreview.setVisibility(View.GONE);
            holder.suggTextSizePreview.setVisibility(View.GONE);
            holder.textShadowPreview.setVisibility(View.GONE);

            // New listener objects replace the old ones on each getView. The readiness flags stay
            // on the adapter, so the swap does not re-arm the bar.
            holder.fontColorIcon.setOnClickListener(new PickerClickListener());
            holder.fontColorBar.setOnColorChangeListener(new TextColorChangeListener());

        }
        else if (items.get(items.get(position).getIndex()).getKey().contains("font_size")) {

            CreateThemeActivity.showContentView();

            holder.fontColorPreview.setVisibility(View.GONE);
            holder.fontSizePreview.setVisibility(View.VISIBLE);
            holder.suggTextColorPreview.setVisibility(View.GONE);
            holder.suggTextSizePreview.setVisibility(View.GONE);
            holder.textShadowPreview.setVisibility(View.GONE);

            // setProgress runs before this call's listener is attached, so on a recycled view the
            // listener set by the previous call receives this change. The stored size defaults to
            // 15.
            holder.fontSizeBar.setProgress(prefs.getInt("keyboardfonttext_size_tmp", 15));
            // The percentage is size*100/25 in integer math: the default 15 gives 60%, 25 gives
            // 100% and 7 gives 28%. The one-element array lets the anonymous listener write the
            // value.
            final int[] fontSize = {prefs.getInt("keyboardfonttext_size_tmp", 15) * 100 / 25};
            holder.fontSizePercentage.setText(fontSize[0] + "%");
            holder.fontSizeBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            // Each step writes key_size and keyboardfonttext_size_tmp plus the
                            // text_size and saveclickfontsizechanges_size flags, copies progress
                            // into AppSettings.themeSettings.textSize, calls applyKeySize and
                            // refreshes the label. One commit at the end writes them all.
                            AppSettings.themeChanged = true;
                            // Moves the bar to the stored keyboardfont_progress value when that
                            // key exists, otherwise to progress. Setting the value the bar already
                            // holds raises no further callback.
                            holder.fontSizeBar.setProgress(prefs.getInt("keyboardfont_progress", progress));
                            int textSize = (int) CreateThemeAdapter.this.context.getResources().getDimension(R.dimen.key_text_size) + progress;
                            CreateThemeActivity.pxToDp(textSize, context);
                            prefsEditor.putBoolean("text_size", true);
                            prefsEditor.putInt("key_size", progress);
                            AppSettings.themeSettings.textSize = progress;
                            ((CreateThemeActivity) context).applyKeySize(progress);
                            prefsEditor.putInt("keyboardfonttext_size_tmp", progress);
                            prefsEditor.putBoolean("saveclickfontsizechanges_size", true);
                            // Same formula as at setup, so the label matches the stored size:
                            // progress 20 shows 80%.
                            fontSize[0] = progress * 100 / 25;
                            holder.fontSizePercentage.setText(fontSize[0] + "%");
                            Log.w("msg", "setting onProgressChanged -----------------");
                            prefsEditor.commit();

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
        }
        else if (items.get(items.get(position).getIndex()).getKey().contains("suggest_text_size")) {

            holder.fontColorPreview.setVisibility(View.GONE);
            holder.fontSizePreview.setVisibility(View.GONE);
            holder.suggTextColorPreview.setVisibility(View.GONE);
            holder.suggTextSizePreview.setVisibility(View.VISIBLE);
            holder.textShadowPreview.setVisibility(View.GONE);

            ((CreateThemeActivity) CreateThemeAdapter.this.context).showThemeLayout();

            // Range is 0 to 100. The stored value and the label are the raw progress, with no
            // scaling.
            holder.suggestionSizeBar.setMax(100);

            // While sugg_first is true, the bar shows 50 whatever suggestion_size holds, and
            // showSuggestionSize is not called. The first drag clears the flag; after that the stored
            // size, or AppSettings.defaultSuggestionSize, is restored.
            if (prefs.getBoolean("sugg_first", false)){
                holder.suggestionSizeBar.setProgress(50);
                holder.suggPercentage.setText(50 + " %");
            }
            else{
                // Falls back to AppSettings.defaultSuggestionSize when nothing is stored.
                int sugSize = prefs.getInt("suggestion_size", AppSettings.defaultSuggestionSize);
                holder.suggestionSizeBar.setProgress(sugSize);
                ((CreateThemeActivity) CreateThemeAdapter.this.context).showSuggestionSize(sugSize);
                holder.suggPercentage.setText(sugSize + " %");

            }

            holder.suggestionSizeBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            AppSettings.themeChanged = true;
                            // Every change, including ones not made by the user, stores the size,
                            // sets chenge_suggestionsize and clears sugg_first. The next getView
                            // therefore takes the stored-size branch.
                            prefsEditor.putInt("suggestion_size", progress);
                            holder.suggPercentage.setText(progress + " %");

                            ((CreateThemeActivity) CreateThemeAdapter.this.context).showSuggestionSize(progress);
                            prefsEditor.putBoolean("chenge_suggestionsize", true);
                            prefsEditor.putBoolean("sugg_first", false);
                            prefsEditor.commit();
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
        }
        else if (items.get(items.get(position).getIndex()).getKey().contains("suggest_text_color")) {

            holder.fontColorPreview.setVisibility(View.GONE);
            holder.fontSizePreview.setVisibility(View.GONE);
            // The icon opens the hint dialog. The bar uses HintColorChangeListener, whose first
            // callback only arms it.
            holder.suggTextColorPreview.setVisibility(View.VISIBLE);
            holder.suggTextSizePreview.setVisibility(View.GONE);
            holder.textShadowPreview.setVisibility(View.GONE);

            holder.suggestionColorIcon.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showHintColorPicker();
                        }
                    });
            holder.hintColorBar.setOnColorChangeListener(new HintColorChangeListener());

        }
        else if (items.get(items.get(position).getIndex()).getKey().contains("font_shaddow")) {

            holder.fontColorPreview.setVisibility(View.GONE);
            holder.fontSizePreview.setVisibility(View.GONE);
            holder.suggTextColorPreview.setVisibility(View.GONE);
            holder.suggTextSizePreview.setVisibility(View.GONE);
            holder.textShadowPreview.setVisibility(View.VISIBLE);

            // Range is 0 to 100. The stored shadow_progress defaults to 0, which shows "0 %".
            holder.fontShadowBar.setMax(100);
            holder.fontShadowBar.setProgress(prefs.getInt("shadow_progress", 0));
            final int[] shadow = {prefs.getInt("shadow_progress", 0)};
            holder.shadowPercentage.setText(shadow[0] + " %");
            holder.fontShadowBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            // Progress is stored and shown as is, but the activity gets
                            // progress/30 in integer math: 0 to 29 gives 0, 30 to 59 gives 1, 60
                            // to 89 gives 2, and 90 to 100 gives 3.
                            AppSettings.themeChanged = true;
                            prefsEditor.putInt("shadow_progress", progress);
                            shadow[0] = progress;
                            holder.shadowPercentage.setText(shadow[0] + " %");
                            prefsEditor.commit();

                            ((CreateThemeActivity) context).applyTextShadow(progress / 30);

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
        }

        // Returned whether or not a branch matched, so an unmatched key yields a row with
        // unchanged panes.
        return view;
    }

    /**
     * Created only inside the adapter, through its private constructor. A click on the font color
     * icon opens the font color dialog.
     */
    class PickerClickListener implements View.OnClickListener {
        private PickerClickListener() {
        }

        @Override
        public void onClick(View view) {
            showFontColorPicker();
        }
    }

    /**
     * What this bar updates depends on StorageUtils.fontColorMode. When true, it uses
     * textColorReady, saves colorBarTextPosition and calls setSelectedColor. When false, it acts
     * like HintColorChangeListener: it shares hintColorReady, saves colorBarHintPosition and calls
     * setFontColor.
     */
    class TextColorChangeListener implements ColorPickerSeekBar.ColorChangeListener {

        private TextColorChangeListener() {
        }

        // The first callback only arms the listener; later ones save and apply the color.
        @Override
        public void onColorChange(final int colorBarPosition, int alphaBarPosition, int color) {
            // Updated even on the arming call, so the next dialog opens on this color although
            // nothing was saved.
            selectedColor = color;
            // There are no braces here: the first else pairs with the inner if on textColorReady,
            // and the else-if pairs with this outer if.
            if (StorageUtils.fontColorMode)
                if (textColorReady) {
                    AppSettings.themeChanged = true;
                    prefsEditor.putInt("colorBarTextPosition", colorBarPosition);
                    prefsEditor.commit();
                    ((CreateThemeActivity) CreateThemeAdapter.this.context).setSelectedColor(selectedColor);
                } else
                    textColorReady = true;
            else if (hintColorReady) {

                // Mirrors HintColorChangeListener, so in this mode the font bar writes the same
                // position key as the hint bar.
                AppSettings.themeChanged = true;
                prefsEditor.putInt("colorBarHintPosition", colorBarPosition);
                prefsEditor.commit();
                ((CreateThemeActivity) CreateThemeAdapter.this.context).setFontColor(selectedColor);
            }
            else
                hintColorReady = true;
        }
    }

    /**
     * Because hintColorReady is shared, the first hint-mode callback from either bar arms both.
     * The second one then saves, even when it comes from the other bar.
     */
    class HintColorChangeListener implements ColorPickerSeekBar.ColorChangeListener {

        private HintColorChangeListener() {
        }

        @Override
        public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
            // The color is recorded before the readiness test, as in TextColorChangeListener.
            selectedColor = color;
            // Only armed callbacks save colorBarHintPosition and notify the activity.
            if (hintColorReady) {
                AppSettings.themeChanged = true;
                prefsEditor.putInt("colorBarHintPosition", colorBarPosition);
                prefsEditor.commit();
                ((CreateThemeActivity) CreateThemeAdapter.this.context).setFontColor(selectedColor);
            } else
                hintColorReady = true;
        }
    }

    /**
     * Built once per inflated view and kept in its tag. The view is passed to the
     * RecyclerView.ViewHolder base, and the rest of the adapter uses only the fields below.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView fontColorIcon, suggestionColorIcon;
        LinearLayout fontColorPreview, fontSizePreview, suggTextColorPreview, suggTextSizePreview, textShadowPreview;
        CustomTextSubTitleView fontSizePercentage, suggPercentage, shadowPercentage;
        ColorPickerSeekBar fontColorBar, hintColorBar;
        SeekBar fontShadowBar, fontSizeBar, suggestionSizeBar;

        public ItemViewHolder(View view) {
            super(view);

            rootView = view;

            // Each id must exist in item_font_createtheme. A missing bar id returns null, and the
            // setup calls below would then throw NullPointerException.
            fontColorIcon = (ImageView) view.findViewById(R.id.iv_fontcolor_icon);
            suggestionColorIcon = rootView.findViewById(R.id.iv_suggestion_color_icon);
            fontColorPreview = rootView.findViewById(R.id.ll_font_color_preview);
            fontSizePreview = rootView.findViewById(R.id.ll_font_size_preview);
            suggTextColorPreview = rootView.findViewById(R.id.ll_sugg_text_color);
            suggTextSizePreview = rootView.findViewById(R.id.ll_sugg_text_size);
            textShadowPreview = rootView.findViewById(R.id.ll_text_shadow_preview);

            fontSizePercentage = rootView.findViewById(R.id.fontsize_percentage);
            shadowPercentage = rootView.findViewById(R.id.shadow_percentage);
            suggPercentage = rootView.findViewById(R.id.sugg_percentage);

            fontColorBar = rootView.findViewById(R.id.sb_fontcolor);
            hintColorBar = rootView.findViewById(R.id.sb_hint_color);
            fontShadowBar = rootView.findViewById(R.id.sb_fontshadow);
            fontSizeBar = rootView.findViewById(R.id.sb_fontsize);
            suggestionSizeBar = rootView.findViewById(R.id.sb_suggestion_fontsize);

            // Both color bars span positions 0 to 100 over the material_colors array and start at
            // their saved positions, 15 when unset. The positions are read only when a holder is
            // created, so a reused view keeps its bars where the user left them.
            fontColorBar.setMaxPosition(100);
            fontColorBar.setColorSeeds(R.array.material_colors);
            fontColorBar.setColorBarPosition(prefs.getInt("colorBarTextPosition", 15));
            fontColorBar.setBarHeight(3.0f);
            fontColorBar.setThumbHeight(20.0f);
            fontColorBar.setBarMargin(10.0f);
            hintColorBar.setMaxPosition(100);
            hintColorBar.setColorSeeds(R.array.material_colors);
            hintColorBar.setColorBarPosition(prefs.getInt("colorBarHintPosition", 15));
            hintColorBar.setBarHeight(3.0f);
            hintColorBar.setThumbHeight(20.0f);
            hintColorBar.setBarMargin(10.0f);
        }
    }

}
