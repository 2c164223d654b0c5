// Stand-in for the ad SDK's initialization callback type that AdsInitListener implements.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
