/*
 * Checks that SquareView takes its height from its width: given exactly 100 wide and exactly 300
 * tall, it measures 100 high and ignores the height offered.
 */
package com.fentero.DataModel;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SquareViewTest {
    @Test
    public void heightFollowsTheWidth() {
        SquareView view = new SquareView(RuntimeEnvironment.getApplication(), null);
        view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        assertEquals(100, view.getMeasuredHeight());
    }
}
