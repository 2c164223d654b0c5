/*
 * Exercises two classes of this package through their public calls: the foreground bounds of a d_2
 * after a full measure, layout and draw pass, and the text widths an h_2 reports. drawnForeground
 * builds each d_2 from an attribute set holding a red foreground plus the one attribute under
 * test. Every expected rectangle is worked out from a 100 by 100 box with 10 pixels of padding on
 * each side.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import androidx.appcompat.view.ContextThemeWrapper;
import com.google.android.material.R;
import com.google.android.material.resources.TextAppearance;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialInternalTest {
  private final Context context = new ContextThemeWrapper(
      RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);

  private Rect drawnForeground(int attr, String value) {
    d_2 layout = new d_2(context, Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.foreground, "#ff0000").addAttribute(attr, value).build());
    // A colour foreground has no intrinsic size, so gravity is tested with a 20 by 20 square
    // instead.
    if (attr == android.R.attr.foregroundGravity) {
      ShapeDrawable square = new ShapeDrawable();
      square.setIntrinsicWidth(20);
      square.setIntrinsicHeight(20);
      layout.setForeground(square);
    }
    layout.setPadding(10, 10, 10, 10);
    int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
    layout.measure(exactly, exactly);
    layout.layout(0, 0, 100, 100);
    layout.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    return layout.getForeground().getBounds();
  }

  @Test
  public void foregroundCoversViewOrPaddedBoxPerAttributesAndGravity() {
    // Worked numbers: a padding of 10 on 100 leaves the box from 10 to 90, and a 20 pixel square
    // centred in it spans 40 to 60.
    assertEquals(new Rect(0, 0, 100, 100), drawnForeground(R.attr.foregroundInsidePadding, "true"));
    assertEquals(new Rect(10, 10, 90, 90), drawnForeground(R.attr.foregroundInsidePadding, "false"));
    assertEquals(new Rect(40, 40, 60, 60), drawnForeground(android.R.attr.foregroundGravity, "center"));
  }

  @Test
  public void widthIsCachedUntilDirtyAndANewTextAppearanceMakesItDirty() {
    h_2 helper = new h_2(null);
    // The test expects the width measured for "a" to be returned again for a longer text until the
    // width is marked dirty.
    float oneChar = helper.getTextWidth("a");
    assertEquals(oneChar, helper.getTextWidth("a longer text"), 0f);
    helper.setTextWidthDirty(true);
    assertTrue(helper.getTextWidth("a longer text") > oneChar);

    TextAppearance large = new TextAppearance(context, R.style.TextAppearance_AppCompat_Large);
    // Applying a text appearance must copy its size to the paint and force the next width to be
    // measured again.
    helper.setTextAppearance(large, context);
    assertEquals(large.textSize, helper.getTextPaint().getTextSize(), 0f);
    assertEquals(helper.getTextPaint().measureText("a"), helper.getTextWidth("a"), 0f);
  }
}
