/*
 * Checks the app's data binding mapper once merged into a MergedDataBinderMapper: no layout tag
 * resolves to a layout id, while BR ids are still answered by the mapper it collects as a
 * dependency.
 */
package com.fentero.fastindianbrowser;

import static org.junit.Assert.assertEquals;

import androidx.databinding.MergedDataBinderMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
  @Test
  public void bindsNoLayoutsAndBringsInTheBaseAdaptersMapper() {
    MergedDataBinderMapper merged = new MergedDataBinderMapper();
    merged.addMapper(new DataBinderMapperImpl());
    // A tag this mapper doesn't bind resolves to 0.
    assertEquals(0, merged.getLayoutId("layout/activity_main_0"));
    // Only the base adapters mapper, reached through collectDependencies, knows BR id 0.
    assertEquals("_all", merged.convertBrIdToString(0));
  }
}
