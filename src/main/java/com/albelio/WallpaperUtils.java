/*
 * Static helpers for the wallpaper screens: building file paths from prefs values, dp and sp
 * conversion, file copying, file URIs, hiding the keyboard and checking the network. screenWidth
 * is shared state: updateScreenWidth writes it and CategoryAdapter's view holders read it to size
 * cards. The static initializer reads mApp.appContext's resources, so that context has to be set
 * before this class is first used.
 */
package com.albelio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lantavel.keyboardmaker.mApp;

import config.PrefKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class WallpaperUtils {
    /**
     * This stays 0 until updateScreenWidth runs.
     */
    public static int screenWidth;
    /**
     * This is appended to the BASE_DIR prefs value, and its trailing "/" lets a file name follow
     * directly.
     */
    public static String premiumDir = "PREMIUM/";

    static {
        float density = mApp.appContext.getResources().getDisplayMetrics().density;
    }

    public static void handleError(Context context) {
    }

    // Copies src to dst; a failure while writing closes both files and is thrown on
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            while (true) {
                // The loop ends when read returns -1 at end of file.
                int len = in.read(buf);
                if (len <= 0) {
                    break;
                }
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } catch (Throwable e) {
            in.close();
            if (out != null) {
                out.close();
            }
            throw e;
        }
    }

    public static float dpToPx(Resources resources, float dp) {
        // Adding 0.5 makes a later int cast round to the nearest pixel: 11dp at density 1.5 gives
        // 16.5+0.5=17.
        return dp * resources.getDisplayMetrics().density + 0.5F;
    }

    public static Uri getUriForFile(Context context, String applicationID, File file) {
        Uri uri = null;
        try {
            // From API 24 a content URI is built through FileProvider with the authority
            // applicationID + ".provider"; older versions get a file URI, and null comes back if a
            // NullPointerException is caught.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, applicationID + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (NullPointerException e) {
        }
        return uri;
    }

    static public List<Integer> indexList(int length) {
        int i;
        Integer[] array = new Integer[length];
        for (i = 0; i < length; i++)
            array[i] = i;
        // indexList(3) gives [0, 1, 2]; the list is backed by the array, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(array);
    }

    public static String getPathFromUri(ContentResolver resolver, Uri uri) {
        // Returns null when no cursor or no row comes back. getColumnIndexOrThrow throws
        // IllegalArgumentException if the result has no _data column.
        Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        if (!cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(columnIndex);
    }

    public static int getSystemScreenWidth() {
        // getSystem is static, so this is the system display width, not the width from the app's
        // own configuration.
        return mApp.appContext.getResources().getSystem().getDisplayMetrics().widthPixels;
    }

    public static float spToPx(Resources resources, float sp) {
        // Unlike dpToPx, no 0.5 is added before the caller rounds.
        return sp * resources.getDisplayMetrics().scaledDensity;
    }

    // Premium-folder path of the file with every "." replaced by "l."
    public static String getLocalPath(String fileName, SharedPreferences prefs) {
        return prefs.getString(PrefKeys.BASE_DIR, "") + premiumDir + fileName.replace(".", "l.");
    }

    public static String getLocalFileName(String path, SharedPreferences prefs) {
        // The folder part is kept and only the name is marked: "a/b/c.jpg" gives "a/b/cl.jpg";
        // with no "/", lastIndexOf is -1 and the whole string is treated as the name.
        String s = path.substring(0, path.lastIndexOf("/") + 1);
        s += path.substring(path.lastIndexOf("/") + 1).replace(".", "l.");
        return s;
    }

    public static String getRemotePath(String fileName, SharedPreferences prefs) {
        // getCachePath builds the same string as this method.
        return prefs.getString(PrefKeys.BASE_DIR, "") + premiumDir + fileName;
    }

    //return .mp4
    public static String getVideoPath(String fileName, SharedPreferences prefs) {
        // Each extension is replaced wherever it occurs in the path, e.g. "wall.jpg" gives
        // ".../PREMIUM/wall.mp4".
        return getRemotePath(fileName, prefs).replace(".jpg", ".mp4").replace(".png", ".mp4").replace(".jpeg", ".mp4").replace(".gif", ".mp4");
    }

    // The file Save writes the wallpaper at path to, and where the list looks for a saved one:
    // its category folder and file name in the "saveWallpapers" folder
    public static String getSavePath(String path, SharedPreferences prefs) {
        // For "base/PREMIUM/cat/img.jpg" the second-to-last "/" sits before "cat", so a
        // "saveWallpapers" value of "/s" gives "/s/cat/img.jpg".
        return prefs.getString("saveWallpapers", null) + "/" + path.substring(path.lastIndexOf("/", path.lastIndexOf("/") - 1) + 1);
    }

    public static String getCachePath(String fileName, SharedPreferences prefs) {
        return prefs.getString(PrefKeys.BASE_DIR, "") + premiumDir + fileName;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @SuppressLint("NewApi")
    public static boolean isNetworkAvailable() {
        // Below API 23 no permission check is made; from API 23 the INTERNET permission must be
        // granted. Every false return also shows a toast.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && mApp.appContext.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED)) {
            try {
                ConnectivityManager cm = (ConnectivityManager) mApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    Toast.makeText(mApp.appContext, "Please connect to Internet...", Toast.LENGTH_SHORT).show();

                    return false;
                }

                // Only mobile and Wi-Fi are checked, and a network that is still connecting counts
                // as available.
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
                    return true;
                }
                Toast.makeText(mApp.appContext, "Please connect to Internet...", Toast.LENGTH_SHORT).show();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mApp.appContext, "Please connect to Internet...", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(mApp.appContext, "Internet Permission not granted", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public static void updateScreenWidth(Context context) {
        // This uses the given context's display metrics, while getSystemScreenWidth reads the
        // system resources.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
