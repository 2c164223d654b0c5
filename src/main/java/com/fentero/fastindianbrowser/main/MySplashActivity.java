/*
 * Splash screen that waits three seconds, asks through Dexter for storage, audio and location
 * permissions, and then opens MyMainActivity. When the device is online at start, an interstitial
 * ad starts loading during the wait. If that ad is ready once the permissions are granted, a
 * progress dialog counts up and shows the ad, and closing the ad opens the main screen. If any
 * permission is permanently denied, a dialog offers the system settings page, and coming back from
 * it (request 101) runs the check again.
 */
package com.fentero.fastindianbrowser.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.fentero.fastindianbrowser.R;

import app.util.FileRenamer;
import ui.InternetChecker;

import java.util.List;

public class MySplashActivity extends AppCompatActivity {

    /**
     * Height of the screen in pixels, measured in onCreate; the field is static, so it holds the
     * value from the most recently created splash.
     */
    public static int screenHeight;
    /**
     * Created by showAdDialog and shown by startProgressAnimation; the animation runs only when
     * the ad exists and has loaded, so the dialog has been created by then.
     */
    public static Dialog progressDialog;
    public static ProgressBar progressBar;
    Context context;
    private InterstitialAd interstitialAd;
    /**
     * Written by the animation's worker thread and reset to 0 by proceedToMain before each run.
     */
    private int progress = 0;
    /**
     * Created while the activity is constructed on the main thread, so the Runnables posted to it
     * run on the UI thread.
     */
    private Handler handler = new Handler();


    /**
     * A dialog that cannot be cancelled from outside: Cancel only closes it and leaves the splash
     * where it is, while Submit closes it and opens the app settings page.
     */
    private void showPermissionSettingsDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_common);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.findViewById(R.id.tvCancel).setOnClickListener(view -> dialog.cancel());
        dialog.findViewById(R.id.tvSubmit).setOnClickListener(view -> onSettingsClick(dialog, view));

        dialog.show();
    }

    private void proceedToMain() {
        if (InternetChecker.isConnected(this)) {
            // interstitialAd is assigned only in showAdDialog, so it is null when the start was
            // offline.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                // Resetting the counter makes every animation start at 0, so the 95 and 100 checks
                // are reached again.
                progress = 0;
                startProgressAnimation();
            } else {
                startActivity(new Intent(this, MyMainActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(this, MyMainActivity.class));
            finish();
        }
    }

    private void onPermissionError(DexterError dexterError) {
        Toast.makeText(this, "Error occurred! ", Toast.LENGTH_SHORT).show();
    }

    private void onSettingsClick(Dialog dialog, View view) {
        dialog.cancel();
        openAppSettings();
    }

    /**
     * The progress dialog is built before the ad request, so it is ready whenever
     * startProgressAnimation runs. All listener callbacks are empty except the dismissal one.
     */
    private  void showAdDialog(){

        progressDialog = new Dialog(context);
        progressDialog.setContentView(R.layout.adds_dialog);
        progressBar = progressDialog.findViewById(R.id.donut_progress);
        progressDialog.setCancelable(false);

        interstitialAd = new InterstitialAd(this, FileRenamer.carouselPlacement);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                showAdDialog();
                // Closing the ad is how the ad path ends: the main screen opens and the splash
                // finishes.
                startActivity(new Intent(MySplashActivity.this, MyMainActivity.class));
                finish();
            }
        };
        // Loading runs in the background; proceedToMain does not wait for onAdLoaded but checks
        // isAdLoaded when it runs.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

    }

    /**
     * A worker thread adds 5 every 130 ms, 20 steps up to 100 in about 2.6 seconds, and posts each
     * value to the UI thread through the handler.
     */
    private void startProgressAnimation() {
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                while (progress < 100) {
                    progress += 5;
                    // Each update shows the value of its own step, whenever it runs.
                    final int step = progress;
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(step);
                            // The 19th update (95) shows the ad, and the 20th (100) closes the
                            // progress dialog.
                            if (step == 95) {
                                interstitialAd.show();
                            } else if (step == 100) {
                                progressBar.setProgress(step);
                                progressDialog.dismiss();
                            }
                        }
                    });
                    try {
                        // The pause sets the pace of the count; an interrupt is only logged, and
                        // the loop keeps going.
                        Thread.sleep(130);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Opens this package's details page in the system settings; the result code 101 makes
     * onActivityResult check the permissions again when the user comes back.
     */
    private void openAppSettings() {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        i.setData(uri);
        startActivityForResult(i, 101);
    }


    /**
     * Requests all four permissions at once. If all are granted, the flow continues; if any is
     * permanently denied, the settings dialog opens; otherwise the request is made again.
     */
    public final void requestPermissions() {
        Dexter.withActivity(this)

                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            // proceedToMain checks the connection again, so both branches open the
                            // main screen directly when the device is offline.
                            if (InternetChecker.isConnected(MySplashActivity.this)) {
                                proceedToMain();
                            } else {
                                startActivity(new Intent(MySplashActivity.this, MyMainActivity.class));
                                finish();
                            }
                        } else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                            showPermissionSettingsDialog();
                        } else {
                            // Repeats the request until every permission is granted or one is
                            // permanently denied.
                            requestPermissions();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // No rationale is shown; the request simply continues.
                        permissionToken.continuePermissionRequest();
                    }
                }).withErrorListener(dexterError -> onPermissionError(dexterError)).onSameThread().check();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        // A worker thread waits 3000 ms and then starts the permission request through
        // runOnUiThread, because the request and its dialogs must run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestPermissions();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // The ad loads during that wait only when the device is online; offline, interstitialAd
        // stays null and proceedToMain skips the ad.
        if (InternetChecker.isConnected(MySplashActivity.this)) {
            showAdDialog();
        }
    }

    /**
     * Back from the app's settings page (request 101), the permissions are checked again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            requestPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 101 is handled. It needs exactly two results with the first granted.
        if (101 != requestCode) {
            return;
        }
        // Only the first result is checked, so results of [GRANTED, DENIED] still proceed; a
        // single result or three results never do.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceedToMain();
        } else {

            Toast.makeText(this, " Permission denied.", Toast.LENGTH_SHORT).show();
        }
    }
}
