/*
 * Looks up colours from the current theme and loads drawables that can be changed without
 * affecting other users of the same resource. getTintedDrawable builds on getThemedDrawable, so
 * every tinted icon is its own mutable copy.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.fentero.fastindianbrowser.R;

/**
 * Colours and drawables that follow the app's theme.
 */
public final class ThemeUtils {

    public static int getHintColor() {
        return Color.GRAY;
    }

    public static int getPrimaryColor(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, attribute references are followed to the final value. data is
        // read whether or not the attribute was found, and a new TypedValue holds 0.
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }

    /**
     * A copy of the drawable that can be changed without changing other users of it.
     */
    public static Drawable getThemedDrawable(Context context, int resId) {
        // Without mutate, tinting would change the shared state of every drawable loaded from this
        // resource.
        return ContextCompat.getDrawable(context, resId).mutate();
    }

    /**
     * A copy of the drawable tinted with the icon colour.
     */
    public static Drawable getTintedDrawable(Context context, int resId) {
        // wrap lets DrawableCompat apply the tint on older platform versions as well.
        Drawable drawable = DrawableCompat.wrap(getThemedDrawable(context, resId));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.colorIcons));
        return drawable;
    }
}
