/*
 * Callback for the end of Google Mobile Ads initialization; it ignores the reported status, so
 * completion triggers nothing here.
 */
package app.mediagallery;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdsInitListener implements OnInitializationCompleteListener {

  @Override
  public void onInitializationComplete(InitializationStatus initializationStatus) {
  }
}
