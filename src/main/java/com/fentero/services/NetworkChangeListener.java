/*
 * BroadcastReceiver base that, on any broadcast it receives, asks InternetChecker for the current
 * state and hands it to the subclass; the intent's contents are not read.
 */
package com.fentero.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ui.InternetChecker;

/**
 * Receives connectivity changes and reports whether the device is now online.
 */
public abstract class NetworkChangeListener extends BroadcastReceiver {

    public abstract void onConnectivityChange(boolean isConnected);

    @Override
    public void onReceive(Context context, Intent intent) {
        onConnectivityChange(InternetChecker.isConnected(context));
    }
}
