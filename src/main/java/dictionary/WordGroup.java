/*
 * A word and its candidate list. The references are final, but the list can still change, and
 * DictionaryBuilder writes it in list order.
 */
package dictionary;

import java.util.ArrayList;

/** A word of the dictionary and the suggestions offered for it. */
public class WordGroup {
    public final String word;
    public final ArrayList<WordCandidate> candidates;

    public WordGroup(String word, ArrayList<WordCandidate> candidates) {
        this.word = word;
        this.candidates = candidates;
    }
}
