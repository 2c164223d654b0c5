/*
 * Caches the measured width of text drawn with a TextPaint configured from a TextAppearance, and
 * tells a weakly held delegate when that width may change. setTextAppearance applies the measure
 * and draw state, taking drawable state from the delegate, then marks the width dirty;
 * asynchronous font loads and load failures do the same through the font callback. getTextWidth
 * measures only while the width is dirty, so callers must mark it dirty when the text itself
 * changes.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class h_2 {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            // For a synchronously resolved font, setTextAppearance already marks the width dirty
            // and notifies the delegate after its update calls.
            if (!fontResolvedSynchronously) {
                textWidthDirty = true;
                TextDrawableDelegate delegate = h_2.this.delegate.get();
                if (delegate != null) {
                    delegate.onTextSizeChange();
                }
            }
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
            // A failed load is handled like an asynchronous one: the width is marked dirty and the
            // delegate told.
            textWidthDirty = true;
            TextDrawableDelegate delegate = h_2.this.delegate.get();
            if (delegate != null) {
                delegate.onTextSizeChange();
            }
        }


    };
    private boolean textWidthDirty = true;
    private float textWidth;

    /**
     * Held weakly so this helper does not keep its delegate alive; every read checks for a cleared
     * reference.
     */
    private WeakReference<TextDrawableDelegate> delegate;
    private TextAppearance textAppearance;

    public interface TextDrawableDelegate {
        void onTextSizeChange();

        boolean onStateChange(int[] state);

        int[] getState();
    }

    public h_2(TextDrawableDelegate delegate) {
        // Starts with an empty reference that setDelegate replaces at once.
        this.delegate = new WeakReference<>(null);
        setDelegate(delegate);
    }

    public void setTextAppearance(TextAppearance textAppearance, Context context) {
        // Passing the same instance again does nothing; a null appearance still notifies the
        // delegate but leaves the paint and cached width as they were.
        if (this.textAppearance != textAppearance) {
            this.textAppearance = textAppearance;

            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, textPaint, fontCallback);

                TextDrawableDelegate delegate = this.delegate.get();
                if (delegate != null) {
                    // Drawable state is copied in before updateDrawState, which can choose
                    // state-dependent colours from it.
                    textPaint.drawableState = delegate.getState();
                }

                textAppearance.updateDrawState(context, textPaint, fontCallback);
                textWidthDirty = true;
            }

            TextDrawableDelegate delegate = this.delegate.get();
            if (delegate != null) {
                delegate.onTextSizeChange();
                delegate.onStateChange(delegate.getState());
            }
        }
    }

    public void setTextWidthDirty(boolean isDirty) {
        this.textWidthDirty = isDirty;
    }

    /**
     * Example: after measuring "abc", a call with "abcdef" returns the old width until
     * setTextWidthDirty(true) is called.
     */
    public float getTextWidth(String text) {
        if (!textWidthDirty) {
            return textWidth;
        }

        textWidth = calculateTextWidth(text);
        textWidthDirty = false;

        return textWidth;
    }

    public TextAppearance getTextAppearance() {
        return textAppearance;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    private float calculateTextWidth(CharSequence text) {
        // Null text measures as zero.
        return text == null ? 0f : textPaint.measureText(text, 0, text.length());
    }

    public void setDelegate(TextDrawableDelegate delegate) {
        this.delegate = new WeakReference<>(delegate);
    }

    public void updateTextPaintDrawState(Context context) {
        // This throws if no text appearance has been set.
        textAppearance.updateDrawState(context, textPaint, fontCallback);
    }
}
