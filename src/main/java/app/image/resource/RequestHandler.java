/*
 * Base of the loaders for one image source: canHandle picks a handler for a Request and load
 * decodes it. The static helpers support a two-pass decode in which the first pass reads only the
 * bounds and calculateInSampleSize then sets the downsampling for the second.
 */
package app.image.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/** Loads the requests of one kind of source into a bitmap. */
public abstract class RequestHandler {

  /** A decoded bitmap and where it came from. */
  public static final class Result {
    public final Bitmap bitmap;
    public final ImageLoader.LoadedFrom loadedFrom;

    public Result(Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
      this.bitmap = bitmap;
      this.loadedFrom = loadedFrom;
    }
  }

  abstract boolean canHandle(Request data);

  abstract Result load(Request request, int networkPolicy) throws IOException;

  /**
   * Options that only read the bounds when the request has a target size, so the sample size can
   * be worked out before decoding; null when the image is decoded at its own size.
   */
  static BitmapFactory.Options createOptions(Request data) {
    if (!data.hasSize()) {
      return null;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    return options;
  }

  static boolean requiresInSampling(BitmapFactory.Options options) {
    return options != null && options.inJustDecodeBounds;
  }

  /**
   * Sets the largest power-of-two sample size that keeps the decoded image at least as large as
   * the target on each given side (a side of 0 is not constrained), and turns bounds-only decoding
   * off so the next decode builds the bitmap.
   */
  static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options,
      Request request) {
    int sampleSize = 1;
    // For a 4000x3000 image and a 1000x700 target, 2 gives 2000x1500 and 4 gives 1000x750, both
    // fitting; 8 gives 500x375, which is too narrow, so the sample size is 4.
    while (fits(options.outWidth / (sampleSize * 2), reqWidth)
        && fits(options.outHeight / (sampleSize * 2), reqHeight)) {
      sampleSize *= 2;
    }
    options.inSampleSize = sampleSize;
    options.inJustDecodeBounds = false;
  }

  private static boolean fits(int sampledSize, int requiredSize) {
    // The positive check ends the loop once a halved side would round to 0, which is what stops it
    // along a side the request leaves at 0.
    return sampledSize > 0 && sampledSize >= requiredSize;
  }
}
