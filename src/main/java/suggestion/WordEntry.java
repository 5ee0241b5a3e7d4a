/*
 * Immutable pair whose list is stored as given, so SuggestionSession keeps that same list rather
 * than a copy.
 */
package suggestion;

import java.util.List;

/** One line of the word list: a word and the suggestions offered for it. */
public class WordEntry {
    public final String word;
    public final List<String> candidates;

    public WordEntry(String word, List<String> candidates) {
        this.word = word;
        this.candidates = candidates;
    }
}
