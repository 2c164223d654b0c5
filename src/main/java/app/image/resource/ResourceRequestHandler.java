/*
 * Decodes bitmaps from Android resources. It accepts a request if it has a nonzero resourceId or
 * an android.resource URI. load looks up Resources and the id through ResourceUtils and marks the
 * bitmap as loaded from DISK.
 */
package app.image.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

import static app.image.resource.ImageLoader.LoadedFrom.DISK;

class ResourceRequestHandler extends RequestHandler {
  private final Context context;

  ResourceRequestHandler(Context context) {
    this.context = context;
  }

  /** Create a bitmap from resources. */
  private static Bitmap decodeBitmap(Resources res, int resourceId, Request data) {
    final BitmapFactory.Options options = createOptions(data);
    // When sampling is needed, a first decodeResource call with these options comes before
    // calculateInSampleSize works from the target width and height, and the final decode uses the
    // updated options.
    if (requiresInSampling(options)) {
      BitmapFactory.decodeResource(res, resourceId, options);
      calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
    }
    return BitmapFactory.decodeResource(res, resourceId, options);
  }

  @Override
  public boolean canHandle(Request data) {
    // A nonzero resourceId settles it; otherwise the URI scheme decides.
    if (data.resourceId != 0) {
      return true;
    }
    return "android.resource".equals(data.uri.getScheme());
  }

  @Override
  public Result load(Request request, int networkPolicy) throws FileNotFoundException {
    Resources res = ResourceUtils.getResources(context, request);
    int id = ResourceUtils.getResourceId(res, request);
    return new Result(decodeBitmap(res, id, request), DISK);
  }
}
