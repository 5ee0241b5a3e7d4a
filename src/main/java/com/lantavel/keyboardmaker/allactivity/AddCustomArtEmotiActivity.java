/*
 * Lets the user add, edit or delete one entry of a custom text list kept in shared preferences,
 * either the single-line emoticon list under emoti_custom or the multi-line art list under
 * art_custom. The launching intent picks the list with from_custom, picks add or edit with mode,
 * and in edit mode gives the entry's index as editpos. Every button reads the list fresh through
 * FileUtils.getList, changes it in memory and writes it back through the one editor made in
 * onCreate, so no copy of the list is kept between taps. Back always returns to HomeActivity as a
 * fresh task.
 */
package com.lantavel.keyboardmaker.allactivity;

import config.PrefKeys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lantavel.keyboardmaker.R;

import base.BaseActivity;
import utils.FileUtils;

import java.util.ArrayList;

public class AddCustomArtEmotiActivity extends BaseActivity {

    EditText inputText;
    ImageView backButton, addButton, updateButton, deleteButton, clearButton;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Starts HomeActivity with NEW_TASK and CLEAR_TASK, which drops every activity in the current
     * task so Home becomes its root, then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(AddCustomArtEmotiActivity.this, HomeActivity.class);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startMain);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_add_custom_art_emoti);
        preferences = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        // One editor is created here and reused by every save below.
        editor = preferences.edit();


        inputText = (EditText) findViewById(R.id.et_custom);
        backButton = (ImageView) findViewById(R.id.iv_back_custom);
        addButton = (ImageView) findViewById(R.id.btn_add);
        clearButton = (ImageView) findViewById(R.id.btn_clear);
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        updateButton = (ImageView) findViewById(R.id.btn_update);
        // Both string extras must be present, since from and mode are compared with equals
        // directly and a missing one throws. Any from value other than emoti selects the art list,
        // and any mode other than edit selects add mode.
        final String from = getIntent().getStringExtra("from_custom");
        final String mode = getIntent().getStringExtra("mode");
        // editpos defaults to -1, so edit mode requires the caller to pass an index inside the
        // stored list; get, remove and add all use it without a range check.
        final int editPosition = getIntent().getIntExtra("editpos", -1);

        if (from.equals("emoti")) {
            inputText.setSingleLine(true);
            // Edit mode preloads the stored entry and swaps the add button for update and delete.
            if (mode.equals("edit")) {
                ArrayList<String> customList = FileUtils.getList(preferences, "emoti_custom");
                inputText.setText(customList.get(editPosition));
                addButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }
        } else {
            // Art entries may span several lines, unlike emoticons.
            inputText.setSingleLine(false);
            if (mode.equals("edit")) {
                ArrayList<String> customList = FileUtils.getList(preferences, "art_custom");
                inputText.setText(customList.get(editPosition));
                addButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = null;
                // Input must be non-blank after trimming; three spaces, for example, fail and show
                // Enter Text. Every branch assigns toast, so the show call at the end always has
                // one.
                if (inputText.getText().toString().trim().length() > 0 && !inputText.getText().toString().trim().equals("")) {
                    if (from.equals("emoti")) {
                        ArrayList<String> customList = FileUtils.getList(preferences, "emoti_custom");
                        // Emoticons are matched and stored trimmed, so " :) " counts as a
                        // duplicate of ":)".
                        if (customList.contains(inputText.getText().toString().trim())) {
                            toast = Toast.makeText(getApplicationContext(), "Already Exist...!", Toast.LENGTH_SHORT);
                        } else {
                            customList.add(inputText.getText().toString().trim());
                            FileUtils.saveList(customList, "emoti_custom", editor);

                            // The field is cleared only after a successful add, so a rejected
                            // duplicate stays in the box.
                            inputText.setText("");
                            toast = Toast.makeText(getApplicationContext(), "Successfully Added in Custom Tab...!", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ArrayList<String> customList = FileUtils.getList(preferences, "art_custom");
                        // Art is matched and stored as typed, without trimming, so leading spaces
                        // or newlines are kept and a copy differing only in surrounding whitespace
                        // counts as a new entry.
                        if (customList.contains(inputText.getText().toString())) {
                            toast = Toast.makeText(getApplicationContext(), "Already Exist...!", Toast.LENGTH_SHORT);
                        } else {
                            customList.add(inputText.getText().toString());
                            FileUtils.saveList(customList, "art_custom", editor);
                            inputText.setText("");
                            toast = Toast.makeText(getApplicationContext(), "Successfully Added in Custom Tab...!", Toast.LENGTH_SHORT);
                        }
                    }


                } else {
                    toast = Toast.makeText(getApplicationContext(), "Enter Text...!", Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputText.setText("");
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike add, update does not look for an equal entry already in the list.
                if (inputText.getText().toString().trim().length() > 0 && !inputText.getText().toString().trim().equals("")) {
                    // After a save the screen falls back to add mode. editPosition still holds
                    // the original index.
                    addButton.setVisibility(View.VISIBLE);
                    updateButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    if (from.equals("emoti")) {
                        ArrayList<String> customList = FileUtils.getList(preferences, "emoti_custom");
                        // Removing at editPosition and inserting the new text at the same index
                        // replaces the entry in place and keeps the order: with [a, b, c] and
                        // editPosition 1, typing z saves [a, z, c].
                        customList.remove(editPosition);
                        customList.add(editPosition, inputText.getText().toString().trim());
                        FileUtils.saveList(customList, "emoti_custom", editor);
                       } else {
                        ArrayList<String> customList = FileUtils.getList(preferences, "art_custom");
                        customList.remove(editPosition);
                        // As with adding, art text is saved untrimmed.
                        customList.add(editPosition, inputText.getText().toString());
                        FileUtils.saveList(customList, "art_custom", editor);
                       }
                    Toast.makeText(getApplicationContext(), "Successfully Updated...!", Toast.LENGTH_SHORT).show();
                    inputText.setText("");
                } else {
                    Toast.makeText(getApplicationContext(), "Can't Update With Empty Text...!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes whatever is at editPosition in the saved list, whatever the text box
                // holds.
                inputText.setText("");
                addButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                if (from.equals("emoti")) {
                    ArrayList<String> customList = FileUtils.getList(preferences, "emoti_custom");
                    // remove(int) shifts later entries down by one, so with [a, b, c] and
                    // editPosition 0 the saved list becomes [b, c].
                    customList.remove(editPosition);
                    FileUtils.saveList(customList, "emoti_custom", editor);
                } else {
                    ArrayList<String> customList = FileUtils.getList(preferences, "art_custom");
                    customList.remove(editPosition);
                    FileUtils.saveList(customList, "art_custom", editor);
                }
                Toast.makeText(getApplicationContext(), "Successfully Deleted...!", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
