/*
 * Requests runtime permissions and routes the result back to a listener. requestPermissions calls
 * back at once when nothing is missing. Otherwise it stores the listener under requestCode and
 * asks only for the missing permissions. The Activity must forward its onRequestPermissionsResult
 * here for the stored listener to hear back.
 */
package com.ralnodor.ypd.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已全部授权直接回调，否则向系统申请，结果在 onRequestPermissionsResult 中回调
 */
public class XPermissionUtils {

    /**
     * Keyed by request code; a second request with the same code replaces the listener that is
     * still waiting.
     */
    private static final SparseArray<OnPermissionListener> listeners = new SparseArray<>();

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        listeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener = listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        // Removing the listener first means each request calls back at most once.
        listeners.remove(requestCode);
        // An empty result means the request was interrupted, and it is treated as denial.
        if (grantResults.length == 0) {
            listener.onPermissionDenied();
            return;
        }
        // A single refusal denies the whole request; granted requires every result to be granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied();
                return;
            }
        }
        listener.onPermissionGranted();
    }
}
