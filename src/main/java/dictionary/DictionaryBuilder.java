/*
 * Writes one language's word groups to dictionary_<language>.txt in the app's files folder. init
 * must run before build, because build opens the file field that init sets.
 */
package dictionary;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Writes the suggestion dictionary of one language to the app's files folder, one line a word:
 * the word, a tab, then its candidates as word:weight separated by spaces.
 */
public class DictionaryBuilder {
    public final Context context;
    public final String language;
    public File file;

    public DictionaryBuilder(Context context, String language) {
        this.context = context;
        this.language = language;
    }

    public static File getDictionaryFile(Context context, String language) {
        return new File(context.getFilesDir(), "dictionary_" + language + ".txt");
    }

    public void init() {
        file = getDictionaryFile(context, language);
        file.getParentFile().mkdirs();
    }

    /**
     * FileWriter truncates any earlier file, and lines follow the map's iteration order. Example:
     * group "the" with candidates then:5 and there:3 writes "the\tthen:5 there:3", and a group
     * with no candidates writes just the word and a tab. An IOException propagates after the
     * writer is closed.
     */
    public void build(Map<String, WordGroup> groups) throws IOException {
        try (Writer writer = new FileWriter(file)) {
            for (WordGroup group : groups.values()) {
                StringBuilder line = new StringBuilder(group.word).append('\t');
                for (int i = 0; i < group.candidates.size(); i++) {
                    WordCandidate candidate = group.candidates.get(i);
                    line.append(i == 0 ? "" : " ").append(candidate.word).append(':').append(candidate.weight);
                }
                writer.write(line.append('\n').toString());
            }
        }
    }
}
