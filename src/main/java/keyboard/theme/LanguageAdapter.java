/*
 * Shows a list of language names, each with a checkbox, and lets the user add or remove them from
 * the keyboard's selected languages. Each row's checked state is read from
 * AppSettings.selectedLanguages when the row is bound. A tap changes that shared list, keeping it
 * in HomeActivity.languageNames order, and updates the AppSettings static fields. It then writes
 * them through one editor on the PrefKeys.PREFS_NAME preferences and through a separate
 * "indicFlag" file. Every tap ends with AppSettings.applyLanguageSettings, so the stored values
 * must be committed before that call.
 */
package keyboard.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.HomeActivity;

import java.util.ArrayList;

import org.json.JSONArray;

import config.AppSettings;
import config.PrefKeys;

public class LanguageAdapter extends BaseAdapter {

    Context context = null;
    /**
     * Set on every selecting tap to the tapped name's index in HomeActivity.languageNames, or -1
     * if the name is not in that list.
     */
    public int selectedIndex;
    ArrayList<String> languages;
    /**
     * One editor is shared by every tap. Values are staged with put calls and written at the next
     * commit on this editor, so a put left after the last commit waits for a later tap.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    private LayoutInflater inflater;

    /**
     * Caches a row's views and is stored as the row view's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class LanguageViewHolder {
        protected TextView nameText;
        protected CheckBox checkBox;
        RelativeLayout bgLayout;
        RelativeLayout langLayout;
    }

    public LanguageAdapter(Context context, ArrayList<String> languages) {
        this.context = context;
        this.languages = languages;
        // Preferences and editor are opened once here and reused by all row listeners.
        prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        this.editor = prefs.edit();

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public String getItem(int position) {
        return languages.get(position);
    }

    /**
     * Stores the row's index in HomeActivity.languageNames under "indic_lang_flg" in the separate
     * "indicFlag" file. A name not found there is stored as 0. langName is not read.
     */
    public void saveIndicLangFlag(Context con, int position, String langName) {
        SharedPreferences.Editor editor;
        SharedPreferences mPrefs = con.getSharedPreferences("indicFlag", Context.MODE_PRIVATE);
        editor = mPrefs.edit();

        int pos = HomeActivity.languageNames.indexOf(languages.get(position));
        if (pos >= 0)
            editor.putInt("indic_lang_flg", pos);
        else
            editor.putInt("indic_lang_flg", 0);

        editor.commit();
    }

    /**
     * Writes langName under "indic_lang_name" in the "indicFlag" file. The write happens before
     * the method returns.
     */
    public void saveIndicLangName(Context con, String langName) {
        SharedPreferences.Editor editor;
        SharedPreferences mPrefs = con.getSharedPreferences("indicFlag", Context.MODE_PRIVATE);
        editor = mPrefs.edit();

        editor.putString("indic_lang_name", langName);
        editor.commit();
    }


    public void setLanguages(ArrayList<String> languages) {
        this.languages = languages;
        // Tells the ListView to ask for the rows again, so counts and checked states follow the
        // new list.
        notifyDataSetChanged();
    }

    /**
     * Keeps the text before the first "(" or, failing that, before the first ".", and falls back
     * to "English" when neither is present. For example, "Name (X)" gives "Name " with its
     * trailing space, and "Name.x" gives "Name". langName must not be null.
     */
    public void setLanguageName(String langName) {
        String languageName;
        int endIndex;
        if (langName.contains("(")) {
            endIndex = langName.indexOf("(");
            languageName = langName.substring(0, endIndex);
        } else {
            if (langName.contains(".")) {
                endIndex = langName.indexOf(".");
                languageName = langName.substring(0, endIndex);
            } else {
                languageName = "English";
            }
        }
        AppSettings.selectLangName = languageName;
    }

    @Override
    public int getCount() {
        return languages.size();
    }


    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LanguageViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout_* attributes on the layout's root are not applied.
            convertView = inflater.inflate(R.layout.item_alllanguage, null);
            holder = new LanguageViewHolder();
            holder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.nameText = (TextView) convertView.findViewById(R.id.textlang);
            holder.langLayout = (RelativeLayout) convertView.findViewById(R.id.rl_lang);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.langselection);
            convertView.setTag(holder);

        } else {

            holder = (LanguageViewHolder) convertView.getTag();

        }
        // A recycled view may still show another row's text and selection, so all three are set
        // again on every bind.
        holder.nameText.setText(languages.get(position));
        if (AppSettings.selectedLanguages.contains(languages.get(position))) {
            holder.bgLayout.setBackgroundResource(R.drawable.lang_select);
            holder.checkBox.setChecked(true);
        } else {
            holder.bgLayout.setBackgroundResource(R.drawable.lang_unselect);
            holder.checkBox.setChecked(false);
        }
        // A new listener on each bind replaces the one from the view's previous row and captures
        // this row's position and holder.
        holder.langLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap clears the cache and resets the change flag before deciding between
                // removing and adding.
                AppSettings.languageCache.clear();
                AppSettings.langChangeFlag = 0;

                // A checked row means deselect. The English defaults and indic=false are committed
                // only once the removal is allowed.
                if (holder.checkBox.isChecked()) {
                    holder.bgLayout.setBackgroundResource(R.drawable.lang_unselect);
                    holder.checkBox.setChecked(false);
                    // The last remaining language cannot be removed. The row is re-checked and the
                    // list and the stored settings are left as they are.
                    if (AppSettings.selectedLanguages.size() <= 1) {
                        holder.bgLayout.setBackgroundResource(R.drawable.lang_select);
                        holder.checkBox.setChecked(true);
                    } else {
                        // Whichever row is removed, the keyboard falls back to the English
                        // defaults.
                        editor.putString("KeyboardLangName", "English (UK)");
                        editor.putString("indic_lang", "English");
                        editor.putBoolean("indic", false);
                        editor.commit();
                        saveIndicLangName(context, "English");
                        AppSettings.selectLangName = "English";
                        AppSettings.selectLang = 0;
                        // Staged here and written by the commit a few lines below.
                        editor.putString("lang_name", "English");
                        // remove(Object) drops only the first matching entry.
                        if (AppSettings.selectedLanguages.indexOf(languages.get(position)) != -1) {
                            AppSettings.selectedLanguages.remove(languages.get(position));

                        }
                        AppSettings.currentLang = 0;
                        editor.putInt("CurrentLang", AppSettings.currentLang);
                        editor.commit();
                        AppSettings.langChangeFlag = 0;
                        // The list is stored as a JSON array string, for example
                        // ["English","Hindi"].
                        editor.putString("SelectedLanguages", (new JSONArray(AppSettings.selectedLanguages)).toString());
                        editor.putInt("CurrLang", AppSettings.selectLang);
                        editor.putInt("SelectLang", AppSettings.selectLang);
                        Log.w("msg", "SelectLang" + AppSettings.selectLang);
                        editor.putString("SelectLangName", AppSettings.selectLangName);
                        editor.putInt("flg_lang_change", AppSettings.langChangeFlag);
                        editor.commit();

                    }
                } else {
                    // Rows whose name contains "Indic" are added but keep selectLang and
                    // currentLang at 0. They also turn on the indic flag.
                    if (languages.get(position).contains("Indic")) {
                        selectedIndex = HomeActivity.languageNames.indexOf(languages.get(position));
                        int insertIndex = -1;

                        // Find the first selected language that comes after this one in languageNames
                        for (int i = 0; i < AppSettings.selectedLanguages.size(); i++) {
                            String item = AppSettings.selectedLanguages.get(i);
                            // Selected names absent from languageNames give -1, so they never count as
                            // later entries.
                            int itemIndex = HomeActivity.languageNames.indexOf(item);
                            if (itemIndex > HomeActivity.languageNames.indexOf(languages.get(position))) {
                                insertIndex = i;
                                break;
                            }
                        }

                        // With languageNames [A, B, C, D], a selected list of [A, D] and C tapped
                        // (index 2): A gives 0, which is not greater than 2. D gives 3, so
                        // insertIndex is 1 and the result is [A, C, D].
                        if (insertIndex != -1) {
                            // Add the element at the correct position
                            AppSettings.selectedLanguages.add(insertIndex, languages.get(position));
                        } else {
                            // Append the element if no later language is selected
                            AppSettings.selectedLanguages.add(languages.get(position));
                        }
                        holder.bgLayout.setBackgroundResource(R.drawable.lang_select);
                        holder.checkBox.setChecked(true);
                        setLanguageName(languages.get(position));
                        AppSettings.selectLang = 0;
                        AppSettings.currentLang = 0;
                        editor.putString("lang_name", languages.get(position));
                        editor.putInt("CurrentLang", AppSettings.currentLang);

                        editor.commit();
                        AppSettings.langChangeFlag = 0;
                        editor.putString("SelectedLanguages", (new JSONArray(AppSettings.selectedLanguages)).toString());
                        // langChangeFlag is 0 here, so both CurrLang and SelectLang store 0.
                        editor.putInt("CurrLang", AppSettings.langChangeFlag);
                        editor.putInt("SelectLang", AppSettings.langChangeFlag);
                        Log.w("msg", "SelectLang" + AppSettings.selectLang);
                        editor.putString("SelectLangName", AppSettings.selectLangName);
                        editor.putInt("flg_lang_change", AppSettings.langChangeFlag);
                        editor.commit();
                        // The text between the brackets becomes the indic language. "Name (X)"
                        // stores "X" and "X - Indic". A ")" must come after the "(", or substring
                        // throws.
                        if (languages.get(position).indexOf("(") != -1) {
                            int openIndex = languages.get(position).indexOf("(");
                            int closeIndex = languages.get(position).indexOf(")");
                            editor.putString("indic_lang", languages.get(position).substring(openIndex + 1, closeIndex));
                            editor.putString("KeyboardLangName", languages.get(position).substring(openIndex + 1, closeIndex) + " - Indic");
                            saveIndicLangName(context, languages.get(position).substring(openIndex + 1, closeIndex));
                        }
                        // The indic flag is set even when the name has no brackets.
                        editor.putBoolean("indic", true);
                        editor.commit();
                        // position is the adapter row. saveIndicLangFlag maps it through languages
                        // to a languageNames index.
                        saveIndicLangFlag(context, position, languages.get(position));
                    } else {
                        selectedIndex = HomeActivity.languageNames.indexOf(languages.get(position));
                        int insertIndex = -1;

                        // Find the first selected language that comes after this one in languageNames
                        for (int i = 0; i < AppSettings.selectedLanguages.size(); i++) {
                            String item = AppSettings.selectedLanguages.get(i);
                            int itemIndex = HomeActivity.languageNames.indexOf(item);
                            if (itemIndex > HomeActivity.languageNames.indexOf(languages.get(position))) {
                                insertIndex = i;
                                break;
                            }
                        }

                        if (insertIndex != -1) {
                            // Add the element at the correct position
                            AppSettings.selectedLanguages.add(insertIndex, languages.get(position));
                        } else {
                            // Append the element if no later language is selected
                            AppSettings.selectedLanguages.add(languages.get(position));
                        }
                        // currentLang is an index into languageNames, not into selectedLanguages. It
                        // is -1 if the name is absent.
                        AppSettings.currentLang = HomeActivity.languageNames.indexOf(languages.get(position));
                        editor.putString("lang_name", languages.get(position));
                        editor.putInt("CurrentLang", AppSettings.currentLang);
                        editor.commit();
                        // Computed from the list size, not from where the name was inserted. Two
                        // selected languages give 0 and three give 1.
                        AppSettings.selectLang = AppSettings.selectedLanguages.size() - 2;
                        holder.bgLayout.setBackgroundResource(R.drawable.lang_select);
                        holder.checkBox.setChecked(true);
                        setLanguageName(languages.get(position));
                        AppSettings.langChangeFlag = 0;
                        editor.putString("SelectedLanguages", (new JSONArray(AppSettings.selectedLanguages)).toString());
                        editor.putInt("SelectLang", AppSettings.selectLang);
                        editor.putString("SelectLangName", AppSettings.selectLangName);
                        editor.putInt("flg_lang_change", AppSettings.langChangeFlag);

                        // The first three languageNames entries get "(UK)" appended with no space, so
                        // "Name" becomes "Name(UK)".
                        if (selectedIndex == 0 || selectedIndex == 1 || selectedIndex == 2) {
                            editor.putString("KeyboardLangName", languages.get(position) + "(UK)");
                        } else {
                            editor.putString("KeyboardLangName", languages.get(position));
                        }
                        editor.putBoolean("indic", false);
                        editor.commit();
                    }

                }
                // Runs after every tap, including a refused removal of the last language.
                AppSettings.applyLanguageSettings(context);
                // When only one language remains, the flag is reset. This put is only staged, and
                // it is written by a later commit on the shared editor.
                if (AppSettings.selectedLanguages.size() == 1) {
                    AppSettings.langChangeFlag = 0;
                    editor.putInt("flg_lang_change", AppSettings.langChangeFlag);
                }
            }
        });
        return convertView;
    }


}
