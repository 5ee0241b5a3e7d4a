/*
 * Holder for the callback that SuggestionSession.load drives: load reports started first, then
 * either completed or failed.
 */
package suggestion;

/** Callbacks of a dictionary load. */
public class DictionaryEvents {
    public interface DictionaryCallback {
        void onLoadStarted(WordResult wordResult);

        void onLoadCompleted(WordResult wordResult);

        void onLoadFailed(WordResult wordResult, Throwable error);
    }
}
