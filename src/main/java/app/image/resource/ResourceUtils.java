/*
 * Turns a request into the Resources object and the integer ID needed to load an image resource.
 * getResources picks the table: the app's own, unless the request is an android.resource URI
 * naming another package, which is then looked up through PackageManager. getResourceId takes the
 * ID from the request or parses it from the URI path. For the type/name form it asks the Resources
 * object it is given, so callers pass in the result of getResources. Every failure surfaces as
 * FileNotFoundException.
 */
package app.image.resource;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.util.List;

/** Finds the resources and resource ID a request names. */
final class ResourceUtils {
  private ResourceUtils() {
  }

  /**
   * The app's own resources for a resource ID or an android.resource URI of this app; another
   * package's resources for an android.resource URI naming that package.
   */
  static Resources getResources(Context context, Request data) throws FileNotFoundException {
    String pkg = packageOf(data);
    // A null package covers a non-zero resourceId, a missing URI and any other scheme; all of
    // these are served from the app's own resources.
    if (pkg == null || pkg.equals(context.getPackageName())) {
      return context.getResources();
    }
    try {
      return context.getPackageManager().getResourcesForApplication(pkg);
    } catch (PackageManager.NameNotFoundException e) {
      throw new FileNotFoundException("Unable to obtain resources for package: " + data.uri);
    }
  }

  /**
   * The request's resource ID, or the one its URI names: android.resource://package/id or
   * android.resource://package/type/name.
   */
  static int getResourceId(Resources resources, Request data) throws FileNotFoundException {
    // A set ID wins over any URI.
    if (data.resourceId != 0) {
      return data.resourceId;
    }
    String pkg = data.uri == null ? null : data.uri.getAuthority();
    if (pkg == null) {
      throw new FileNotFoundException("No package provided: " + data.uri);
    }
    List<String> segments = data.uri.getPathSegments();
    if (segments.size() == 1) {
      try {
        return Integer.parseInt(segments.get(0));
      } catch (NumberFormatException e) {
        throw new FileNotFoundException("Last path segment is not a resource ID: " + data.uri);
      }
    }
    if (segments.size() == 2) {
      int id = resources.getIdentifier(segments.get(1), segments.get(0), pkg);
      if (id == 0) {
        throw new FileNotFoundException("No such resource: " + data.uri);
      }
      return id;
    }
    throw new FileNotFoundException("Unrecognized resource URI: " + data.uri);
  }

  private static String packageOf(Request data) {
    if (data.resourceId != 0 || data.uri == null
        || !ContentResolver.SCHEME_ANDROID_RESOURCE.equals(data.uri.getScheme())) {
      return null;
    }
    return data.uri.getAuthority();
  }
}
