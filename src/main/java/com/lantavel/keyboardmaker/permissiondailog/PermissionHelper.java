/*
 * Checks and requests Android runtime permissions and reports one outcome to a PermissionCallback.
 * requestPermissions tests each permission with hasPermission. If all are held it calls onGranted
 * at once. Otherwise it finds the FragmentActivity behind the context and adds a headless
 * RequestFragment carrying the callback and the permission array. That fragment asks the system in
 * onCreate, turns the answer into onGranted or onDenied(permanently), then removes itself. The
 * callback lives only in the fragment's field, so it must be set before the fragment is committed.
 */
package com.lantavel.keyboardmaker.permissiondailog;

import android.content.Context;
import android.content.ContextWrapper;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for runtime permissions and reports the outcome to a callback: onGranted when every
 * permission is held, onDenied(permanently) otherwise. Permissions already held are reported at
 * once; the others are requested through a small headless fragment on the calling activity.
 */
public class PermissionHelper {

    /**
     * The one callback. Callers name the two outcomes in several ways; each name delegates to the
     * next, so a callback overriding any one of them is reached.
     */
    public interface PermissionCallback {
        default void onGranted() {
            onPermissionsGranted();
        }

        default void onPermissionsGranted() {
        }

        /**
         * Denial runs onDenied, onResult, onPermissionResult, onPermissionsResult,
         * onPermissionDenied in that order. Overriding one link stops the defaults below it, and
         * overriding none makes a denial a no-op.
         */
        default void onDenied(boolean permanently) {
            onResult(permanently);
        }

        default void onResult(boolean permanently) {
            onPermissionResult(permanently);
        }

        default void onPermissionResult(boolean permanently) {
            onPermissionsResult(permanently);
        }

        default void onPermissionsResult(boolean permanently) {
            onPermissionDenied(permanently);
        }

        default void onPermissionDenied(boolean permanently) {
        }
    }

    /** The same callback under its other name. */
    public interface PermissionListener extends PermissionCallback {
    }

    public static boolean hasPermission(Context context, String permission) {
        // From Android 13 the old storage permissions are never granted, and the app's own folders need none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Every entry is checked without stopping early, and an empty array counts as all granted, so
     * onGranted fires with nothing requested. Example: [CAMERA, READ_EXTERNAL_STORAGE] on Android
     * 13 with CAMERA held reports onGranted without any dialog.
     */
    public static void requestPermissions(Context context, PermissionCallback callback, String[] permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                allGranted = false;
            }
        }
        if (allGranted) {
            callback.onGranted();
            return;
        }
        FragmentActivity activity = findActivity(context);
        // A context with no FragmentActivity in its wrapper chain, such as an application or
        // service context, cannot host the fragment, so a non-permanent denial is reported.
        if (activity == null) {
            callback.onDenied(false);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        FragmentManager manager = activity.getSupportFragmentManager();
        // The fields are set before the commit because the transaction runs later and onCreate
        // reads them then. commitAllowingStateLoss lets the add go through even after the activity
        // has saved its state.
        manager.beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
    }

    public static void request(Context context, PermissionCallback callback, String[] permissions) {
        requestPermissions(context, callback, permissions);
    }

    public static void checkPermissions(Context context, PermissionCallback callback, String[] permissions) {
        requestPermissions(context, callback, permissions);
    }

    private static FragmentActivity findActivity(Context context) {
        // Activities and many wrappers extend ContextWrapper, so base contexts are unwrapped until
        // a FragmentActivity turns up or a context that is not a wrapper ends the chain.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Requests the permissions once it is attached and removes itself after the answer. */
    public static class RequestFragment extends Fragment {
        static final String TAG = "PermissionHelper";
        static final int REQUEST_CODE = 4242;
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without a caller: nothing to report to.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested, @NonNull int[] results) {
            // Answers for another request code are ignored, as is any answer arriving after the
            // callback was cleared below.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // An empty results array, which the system delivers for an interrupted request, ends
            // as a plain denial with permanently false. A denied entry needing no rationale is
            // taken as permanent because the system will not prompt for it again. Example: results
            // [GRANTED, DENIED] with no rationale for the second give onDenied(true).
            boolean granted = results.length > 0;
            boolean permanently = false;
            for (int i = 0; i < results.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    if (!shouldShowRequestPermissionRationale(requested[i])) {
                        permanently = true;
                    }
                }
            }
            // Clearing the callback first makes this fragment report at most once. The removal
            // commit runs later, so the callback below is called while the fragment is still
            // added.
            PermissionCallback cb = callback;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                cb.onGranted();
            } else {
                cb.onDenied(permanently);
            }
        }
    }
}
