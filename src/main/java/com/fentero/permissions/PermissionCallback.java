/*
 * Receives a permission request's outcome: onGranted, or onDenied with the first refused
 * permission.
 */
package com.fentero.permissions;

/**
 * Told once whether the permissions asked for through PermissionManager were granted.
 */
public abstract class PermissionCallback {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
