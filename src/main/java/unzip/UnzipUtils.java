/*
 * Wrapper over zip4j's ZipFile that turns every failure into a logged false instead of an
 * exception.
 */
package unzip;

import android.util.Log;

import net.lingala.zip4j.ZipFile;

/** Unpacks a downloaded zip (theme, pack or effect) into a folder. */
public class UnzipUtils {

    /**
     * Extracts every entry of zipPath into destDir, keeping the zip's folders; an empty password
     * means the zip is not encrypted. Returns false (and logs) when the zip can't be read.
     */
    public static boolean unzip(String zipPath, String destDir, String password) {
        try {
            ZipFile zip = password == null || password.isEmpty()
                    ? new ZipFile(zipPath) : new ZipFile(zipPath, password.toCharArray());
            zip.extractAll(destDir);
            return true;
        } catch (Exception e) {
            // A wrong password, a missing file or a write failure all end up here.
            Log.w("UnzipUtils", "unzip " + zipPath, e);
            return false;
        }
    }

    public static boolean unzip(String zipPath, String destDir) {
        // Delegates with an empty password, so an encrypted archive makes it return false.
        return unzip(zipPath, destDir, "");
    }
}
