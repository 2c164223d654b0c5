/*
 * Holds only the LoadedFrom enum and cannot be instantiated.
 */
package app.image.resource;

/** Loads images for the handlers in this package. */
public final class ImageLoader {
  private ImageLoader() {
  }

  /** Where a loaded image came from. */
  public enum LoadedFrom {
    DISK
  }
}
