// Stand-in for the round letter drawable library com.amulyakhare.textdrawable (not served here):
// a filled circle in a colour with the first letter of a text in white.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Locale;

public class TextDrawable extends Drawable {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String letter;

    private TextDrawable(String text, int color) {
        // Only the first code point is drawn, upper-cased, and the alpha is forced to full; the
        // library's round drawable draws the text as given, upper-cased only when its builder asks
        // for it.
        letter = text == null || text.isEmpty() ? "?"
                : new String(Character.toChars(text.codePointAt(0))).toUpperCase(Locale.ROOT);
        circlePaint.setColor(color | 0xFF000000);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The builder. */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /** A round drawable in the colour (full alpha forced) showing the text's first letter. */
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float centerX = bounds.exactCenterX();
        float centerY = bounds.exactCenterY();
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        letterPaint.setTextSize(radius);
        float baseline = centerY - (letterPaint.ascent() + letterPaint.descent()) / 2f;
        canvas.drawText(letter, centerX, baseline, letterPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        letterPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        letterPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
