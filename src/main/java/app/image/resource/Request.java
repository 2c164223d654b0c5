/*
 * An immutable image request handed to RequestHandler implementations.
 */
package app.image.resource;

import android.net.Uri;

/** An image to load: a resource ID or a URI, and the size it is shown at (0 when unknown). */
public final class Request {
  public final int resourceId;
  public final Uri uri;
  public final int targetWidth;
  public final int targetHeight;

  public Request(Uri uri, int resourceId, int targetWidth, int targetHeight) {
    this.uri = uri;
    this.resourceId = resourceId;
    this.targetWidth = targetWidth;
    this.targetHeight = targetHeight;
  }

  /**
   * True when either side is set: 200x0 constrains only the width.
   */
  boolean hasSize() {
    return targetWidth != 0 || targetHeight != 0;
  }
}
