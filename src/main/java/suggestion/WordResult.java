/*
 * Immutable snapshot of the word count at the moment of each report.
 */
package suggestion;

/** What a dictionary load reports to its callback: how many words the session holds. */
public class WordResult {
    public final int wordCount;

    public WordResult(int wordCount) {
        this.wordCount = wordCount;
    }
}
