/*
 * Process-wide singleton tracking the permission requests that are waiting on the user.
 * requestPermissions drops what is already granted, records the rest with the callback and shows
 * the system dialog. The activity must pass its onRequestPermissionsResult arguments to the method
 * of the same name here, which matches each returned permission against every pending request. A
 * request ends when all its permissions are granted, or at its first denial.
 */
package com.fentero.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for runtime permissions and answers each request's callback once the activity hands the
 * results on through onRequestPermissionsResult.
 */
public class PermissionManager {
    private static final PermissionManager instance = new PermissionManager();
    private final List<Request> pending = new ArrayList<>();

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * Calls onGranted at once when every permission is already held; otherwise asks the user
     * for the missing ones.
     */
    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        pending.add(new Request(missing, callback));
        // Request code 1 is used for every call, so results are matched by permission name, not by
        // code.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
    }

    public synchronized void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        Iterator<Request> iterator = pending.iterator();
        while (iterator.hasNext()) {
            Request request = iterator.next();
            // Bounded by both arrays; permissions a request did not ask for are skipped.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (!request.missing.contains(permissions[i])) {
                    continue;
                }
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // A denial ends the request at once, so later results are not looked at for it
                    // and its callback fires only once. The denied name stays in missing, so the
                    // isEmpty check below does not remove the request again.
                    iterator.remove();
                    request.callback.onDenied(permissions[i]);
                    break;
                }
                // E.g. a request missing [CAMERA, RECORD_AUDIO] answered with only CAMERA granted
                // keeps RECORD_AUDIO and stays pending.
                request.missing.remove(permissions[i]);
            }
            if (request.missing.isEmpty()) {
                iterator.remove();
                request.callback.onGranted();
            }
        }
    }

    private static class Request {
        final List<String> missing;
        final PermissionCallback callback;

        Request(List<String> missing, PermissionCallback callback) {
            // Copied, so removals here never touch the caller's list.
            this.missing = new ArrayList<>(missing);
            this.callback = callback;
        }
    }
}
