/*
 * Wraps a context in a ContextThemeWrapper built from the materialThemeOverlay attribute, then
 * layers any android:theme or app theme attribute from the same AttributeSet on top. When both
 * theme attributes are set, android:theme is the one used. If no overlay is found, or the context
 * already uses it, the original context is returned unchanged.
 */
package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class a {
    private static final int[] ANDROID_THEME_OVERLAY_ATTRS = {android.R.attr.theme, R.attr.theme};
    private static final int[] MATERIAL_THEME_OVERLAY_ATTR = {R.attr.materialThemeOverlay};

    private static int obtainAndroidThemeOverlayId(Context context, AttributeSet set) {
        // No default style is passed, so only the AttributeSet and the current theme supply these
        // two values.
        final TypedArray array = context.obtainStyledAttributes(set, ANDROID_THEME_OVERLAY_ATTRS);
        final int themeId = array.getResourceId(0, 0);
        final int overlayId = array.getResourceId(1, 0);
        array.recycle();

        // Example: android:theme 0 with app theme X gives X; any nonzero android:theme is returned
        // as is.
        return themeId == 0 ? overlayId : themeId;
    }

    private static int obtainMaterialThemeOverlayId(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(set, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
        int style = array.getResourceId(0, 0);
        array.recycle();

        return style;
    }

    public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        int style = obtainMaterialThemeOverlayId(context, set, defStyleAttr, defStyleRes);
        // Avoids wrapping again when the context's getThemeResId() already equals this style.
        boolean alreadyThemed = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == style;

        if (style != 0 && !alreadyThemed) {
            Context themedContext = new ContextThemeWrapper(context, style);
            int themeOverlay = obtainAndroidThemeOverlayId(context, set);
            if (themeOverlay != 0) {
                // force true lets the layout's theme override values already set by the overlay.
                themedContext.getTheme().applyStyle(themeOverlay, true);
            }
            return themedContext;
        }
        return context;
    }
}
