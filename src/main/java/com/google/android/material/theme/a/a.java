package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import c.a.n.d_2;

import f.f.b.b.b_2;

/**
 * Wraps a context in a themed context when a style is found for the view.
 */
public class a {
    /**
     * Order matters: index 0 is android:theme, index 1 the second attribute.
     */
    private static final int[] a = {android.R.attr.theme, b_2.F};
    private static final int[] b = {b_2.s};

    private static int a(Context context, AttributeSet set) {
        final TypedArray array = context.obtainStyledAttributes(set, a);
        final int themeId = array.getResourceId(0, 0);
        final int overlayId = array.getResourceId(1, 0);
        array.recycle();

        // android:theme wins; the second attribute is used only when no theme is set.
        return themeId == 0 ? overlayId : themeId;
    }

    private static int b(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(set, b, defStyleAttr, defStyleRes);
        int style = array.getResourceId(0, 0);
        array.recycle();

        return style;
    }

    public static Context c(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        int style = b(context, set, defStyleAttr, defStyleRes);
        // Avoids wrapping again when the context's c() already equals this style.
        boolean alreadyThemed = context instanceof d_2 && ((d_2) context).c() == style;

        // Style 0 means none was found, so the given context is returned.
        if (style != 0 && !alreadyThemed) {
            Context themedContext = new d_2(context, style);
            int themeOverlay = a(context, set);
            if (themeOverlay != 0) {
                // true makes the overlay's values replace those already in the theme.
                themedContext.getTheme().applyStyle(themeOverlay, true);
            }
            return themedContext;
        }
        return context;
    }
}
