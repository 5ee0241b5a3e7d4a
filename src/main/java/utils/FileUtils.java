/*
 * Static helpers whose only shared state is appContext, which init sets and scanMediaFile reads,
 * falling back to mApp.appContext when init has not run. The theme-folder helpers work in
 * sequence: extractArchive unpacks a theme's archive, then processDirectory lifts its
 * drawable-xhdpi contents into the theme folder through moveFile and deleteRecursive. The
 * remaining methods wrap store and share intents and JSON lists kept in preferences.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.mApp;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import links.SocialLinks;
import network.NetworkUtils;
import unzip.UnzipUtils;

/** File, list and store helpers used across the app. */
public class FileUtils {
    /** Folder inside a theme that holds resource-style key images. */
    public static final String RESOURCE_DIR = "/drawable-xhdpi";
    /** Archive that a downloaded theme may carry inside its folder. */
    public static final String THEME_ARCHIVE = "/theme.zip";

    static Context appContext;

    public static void init(Context context, SharedPreferences preferences) {
        // Keeps the application context, not the caller's, so an activity passed in is not held
        // after it ends.
        appContext = context.getApplicationContext();
    }

    public static boolean isOnline(Context context) {
        return NetworkUtils.isOnline(context);
    }

    /** Unpacks the archive at zipPath into destDir when there is one. */
    public static void extractArchive(String zipPath, String destDir) {
        // A missing archive is a silent no-op.
        if (new File(zipPath).exists()) {
            UnzipUtils.unzip(zipPath, destDir);
        }
    }

    /** Opens the app's store page, in the store app when there is one. */
    public static void openUpdate(Activity activity, SharedPreferences preferences) {
        rateApp(activity, activity.getPackageName());
    }

    public static void rateApp(Context context, String packageName) {
        // The market scheme is handled by an installed store app; FLAG_ACTIVITY_NEW_TASK lets a
        // non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(SocialLinks.storeUrlPrefix + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    public static void shareApp(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The link follows the message directly, with no separator added here.
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.Share_msg)
                + SocialLinks.storeUrlPrefix + context.getPackageName());
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_app));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Reads a list stored as a JSON array under key; an absent or broken value gives an empty list. */
    public static ArrayList<String> getList(SharedPreferences preferences, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // For example, a stored value ["a","b"] gives the list a, b; a missing key reads as []
            // and gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    public static void saveList(ArrayList<String> list, String key, SharedPreferences.Editor editor) {
        // Writes the whole list as one JSON array string, replacing the previous value; commit
        // blocks until it is written.
        editor.putString(key, new JSONArray(list).toString());
        editor.commit();
    }

    public static void deleteRecursive(File file) {
        // listFiles returns null for a plain file, which is then deleted directly; folders are
        // emptied first because File.delete removes only empty directories.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    public static String readFileAsString(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static String getResourceDirPath(Context context) {
        return RESOURCE_DIR;
    }

    public static String getArchiveName(Context context) {
        return THEME_ARCHIVE;
    }

    /** Moves every file of the folder from into the folder to, then removes from. */
    public static void moveFile(String from, String to) throws FileNotFoundException {
        File source = new File(from);
        File[] files = source.listFiles();
        if (files == null) {
            throw new FileNotFoundException(from);
        }
        File target = new File(to);
        target.mkdirs();
        for (File file : files) {
            File dest = new File(target, file.getName());
            // An entry already at the target is removed first, so it neither blocks the rename nor
            // mixes with the moved content.
            if (dest.exists()) {
                deleteRecursive(dest);
            }
            file.renameTo(dest);
        }
        // Removes from only if the moves left it empty.
        source.delete();
    }

    /** Brings a theme's nested resource folder up into the theme folder, when it has one. */
    public static void processDirectory(String dirPath) {
        try {
            // For example, theme/drawable-xhdpi/key.png ends up as theme/key.png, and the
            // drawable-xhdpi folder is removed.
            if (new File(dirPath + RESOURCE_DIR).isDirectory()) {
                moveFile(dirPath + RESOURCE_DIR, dirPath);
            }
        } catch (FileNotFoundException ignored) {
        }
    }

    public static void scanMediaFile(String path) {
        Context context = appContext != null ? appContext : mApp.appContext;
        if (context != null) {
            // Asks the media scanner to index the file so gallery apps see it; with no context at
            // all, nothing happens.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }
}
