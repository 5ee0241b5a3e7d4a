/*
 * Keeps the application context in a static field, sets up the server URL at startup, and reads
 * the bundled word list into entries of a word and its suggestions.
 */
package com.lantavel.keyboardmaker;

import android.app.Application;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.AppConstants;
import suggestion.WordEntry;

public class mApp extends Application {
    public static final String WORDS_FILE = "words.txt";
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically for code that has no context of its own.
        appContext = getApplicationContext();
        // Runs before any activity or service is created, because Application.onCreate precedes
        // them.
        AppConstants.initServerUrl(this);
    }

    public static mApp from(Context context) {
        // The cast succeeds only when this class is the app's Application.
        return (mApp) context.getApplicationContext();
    }

    /** Reads assets/words.txt: each line is a word followed by its suggestions, space separated. */
    public List<WordEntry> loadWordEntries(Context context) {
        List<WordEntry> entries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(WORDS_FILE)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] split = line.trim().split(" ");
                // Lines with no suggestions, including blank ones, are skipped; "hi hello hey"
                // gives the word "hi" with [hello, hey].
                if (split.length < 2) {
                    continue;
                }
                entries.add(new WordEntry(split[0], Arrays.asList(split).subList(1, split.length)));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns null, not a partial list.
            return null;
        }
        return entries;
    }
}
