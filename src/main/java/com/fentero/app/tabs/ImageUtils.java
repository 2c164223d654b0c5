/*
 * Produces a proportionally scaled copy of a tab preview bitmap in a requested config.
 */
package com.fentero.app.tabs;

import android.graphics.Bitmap;

/**
 * Scales tab previews for the tab strip.
 */
public final class ImageUtils {

    /**
     * The bitmap scaled to fit within maxWidth x maxHeight, keeping its proportions, in the given
     * config; null stays null.
     */
    public static Bitmap decodeBitmap(Bitmap source, float maxWidth, float maxHeight, boolean filter, Bitmap.Config config) {
        if (source == null) {
            return null;
        }
        // The smaller ratio makes the larger side fit: a 200x100 source fitted into 50x50 gives
        // scale 0.25 and a 50x25 result. The max(1, ...) guards stop very thin sources from
        // rounding down to zero.
        float scale = Math.min(maxWidth / source.getWidth(), maxHeight / source.getHeight());
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, filter).copy(config, false);
    }
}
