/*
 * An immutable pair of suggestion text and integer weight, which DictionaryBuilder writes as
 * word:weight.
 */
package dictionary;

/** A suggestion offered for a word, with its weight. */
public class WordCandidate {
    public final String word;
    public final int weight;

    public WordCandidate(String word, int weight) {
        this.word = word;
        this.weight = weight;
    }
}
