/*
 * The default font name is a constant, while the downloaded-font map starts empty and holds
 * whatever other code puts in it.
 */
package defaults;

import java.util.HashMap;

/**
 * Defaults shared by the fancy-font screens: the font used until one is picked, and the fancy
 * fonts already downloaded (name to file path).
 */
public class DefaultValues {
    public static final String DEFAULT_FANCY_FONT = "Normal";
    public static HashMap<String, String> downloadedFonts = new HashMap<>();
}
