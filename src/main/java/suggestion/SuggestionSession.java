/*
 * Keeps the dictionary in memory: words in a LinkedHashSet, in first-added order, and each word's
 * candidates in a HashMap. configure and start only record values; load does not check them.
 */
package suggestion;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The words the suggestion dictionary knows, and the candidates offered for each. load takes the
 * entries of the word list; contains and add work on the known words.
 */
public class SuggestionSession {
    public final Context context;
    public boolean enabled;
    public int minWordLength;
    public int maxSuggestions;
    public int minWeight;
    public boolean started;
    public final Set<String> words = new LinkedHashSet<>();
    public final Map<String, List<String>> candidates = new HashMap<>();

    public SuggestionSession(Context context) {
        this.context = context;
    }

    public void configure(boolean enabled, int minWordLength, int maxSuggestions, int minWeight) {
        this.enabled = enabled;
        this.minWordLength = minWordLength;
        this.maxSuggestions = maxSuggestions;
        this.minWeight = minWeight;
    }

    public void start() {
        started = true;
    }

    public void load(List<WordEntry> entries, DictionaryEvents.DictionaryCallback callback) {
        // The start report carries the count before this batch, so a second load reports the words
        // already held.
        callback.onLoadStarted(new WordResult(words.size()));
        try {
            for (WordEntry entry : entries) {
                words.add(entry.word);
                // A word repeated in entries keeps its first position in words but takes its later
                // candidate list, because put replaces the earlier one.
                candidates.put(entry.word, entry.candidates);
            }
        } catch (RuntimeException e) {
            callback.onLoadFailed(new WordResult(words.size()), e);
            return;
        }
        callback.onLoadCompleted(new WordResult(words.size()));
    }

    public boolean contains(String word) {
        return words.contains(word);
    }

    /**
     * Adds to words only, so a word added here has no entry in candidates.
     */
    public void add(String word) {
        words.add(word);
    }
}
