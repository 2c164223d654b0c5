/*
 * Runs ResourceRequestHandler against the app's real resources under Robolectric. canHandle
 * accepts a request that carries a resource id or an android.resource URI, and rejects other
 * schemes. load decodes the drawable, scales it down to the requested size and reports it as
 * loaded from DISK. A URI that names an unknown package, resource name or id makes load throw
 * FileNotFoundException.
 */
package app.image.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import java.io.FileNotFoundException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceRequestHandlerTest {
  private static final String APP = "android.resource://com.fentero.fastindianbrowser/";
  private static final String STAR = APP + "drawable/abc_ic_star_black_48dp";
  private final ResourceRequestHandler handler =
      new ResourceRequestHandler(RuntimeEnvironment.getApplication());

  /**
   * The resource id argument is left at 0, so the handler must work from the URI alone.
   */
  private static Request request(String uri, int width, int height) {
    return new Request(Uri.parse(uri), 0, width, height);
  }

  @Test
  public void handlesIdsAndResourceUrisDecodingThemScaledAndRejectsUnknownOnes()
      throws Exception {
    assertTrue(handler.canHandle(new Request(null, android.R.drawable.star_big_on, 0, 0)));
    assertFalse(handler.canHandle(request("https://example.com/star.png", 0, 0)));

    assertTrue(handler.canHandle(request(STAR, 0, 0)));
    // A requested size of 0 by 0 asks for no scaling, so this full-size bitmap is the reference
    // for the halved request below.
    Bitmap full = handler.load(request(STAR, 0, 0), 0).bitmap;
    int star = androidx.appcompat.R.drawable.abc_ic_star_black_48dp;
    // The same drawable, addressed by its numeric id after the package instead of by type and
    // name. Asking for half the width and height yields a bitmap exactly half as wide.
    RequestHandler.Result half = handler.load(
        request(APP + star, full.getWidth() / 2, full.getHeight() / 2), 0);
    assertEquals(ImageLoader.LoadedFrom.DISK, half.loadedFrom);
    assertEquals(full.getWidth() / 2, half.bitmap.getWidth());

    // Three misses: a package that does not exist, a drawable name with a suffix no resource has,
    // and a last segment that is neither a numeric id nor a type/name pair.
    for (String unknown : new String[] {"android.resource://no.such.app/drawable/star",
        STAR + "_none", APP + "x"}) {
      assertThrows(FileNotFoundException.class, () -> handler.load(request(unknown, 0, 0), 0));
    }
  }
}
