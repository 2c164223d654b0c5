/*
 * Compares the contexts that a.wrap returns under a light Material theme by the colorControlNormal
 * reference each theme holds. The checks cover a zero style, an overlay-naming style, rewrapping
 * an already wrapped context, and a theme given in the attribute set.
 */
package com.google.android.material.theme.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.TypedValue;
import androidx.appcompat.view.ContextThemeWrapper;
import com.google.android.material.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialThemeOverlayTest {
  private static final int STYLE = R.style.Widget_MaterialComponents_BottomAppBar_Colored;

  private static int controlNormal(Context themed) {
    TypedValue value = new TypedValue();
    // resolveRefs is false, so value.data holds the referenced colour resource id rather than a
    // colour; that is why the assertions compare against R.color ids.
    themed.getTheme().resolveAttribute(R.attr.colorControlNormal, value, false);
    return value.data;
  }

  @Test
  public void wrapsOnlyWhenTheStyleNamesAnOverlayAndAppliesTheViewTheme() {
    Context context = new ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
    assertSame(context, a.wrap(context, null, 0, 0));

    Context themed = a.wrap(context, null, 0, STYLE);
    assertEquals(R.color.design_default_color_on_primary, controlNormal(themed));
    assertSame(themed, a.wrap(themed, null, 0, STYLE));

    // The same overlay is given once under android:theme and once under the app's own theme
    // attribute.
    for (int attr : new int[] {android.R.attr.theme, R.attr.theme}) {
      Context overlaid = a.wrap(context, Robolectric.buildAttributeSet().addAttribute(attr,
          "@style/ThemeOverlay.MaterialComponents.BottomAppBar.Surface").build(), 0, STYLE);
      assertEquals(R.color.material_on_surface_emphasis_medium, controlNormal(overlaid));
    }
  }
}
