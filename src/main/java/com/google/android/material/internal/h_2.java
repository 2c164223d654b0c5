package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Measures text with a text appearance and caches the width until it is marked dirty.
 */
public class h_2 {
    private final TextPaint a = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A font resolved synchronously changes nothing here; an async result or a failure marks the
     * width dirty and notifies the delegate.
     */
    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            if (!fontResolvedSynchronously) {
                h_2.this.d = true;
                b_2 delegate = h_2.this.e.get();
                if (delegate != null) {
                    delegate.a();
                }
            }
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
            h_2.this.d = true;
            b_2 delegate = h_2.this.e.get();
            if (delegate != null) {
                delegate.a();
            }
        }


    };
    private boolean d = true;
    private float c;

    /**
     * Held weakly so the delegate is not kept alive; get() may return null.
     */
    private WeakReference<b_2> e;
    private TextAppearance f;

    public interface b_2 {
        void a();

        boolean onStateChange(int[] state);

        int[] getState();
    }

    public h_2(b_2 delegate) {
        e = new WeakReference<>(null);
        g(delegate);
    }

    public void h(TextAppearance textAppearance, Context context) {
        if (this.f != textAppearance) {
            this.f = textAppearance;

            if (textAppearance != null) {
                // The paint's drawableState is taken from the delegate between the two calls.
                textAppearance.updateMeasureState(context, a, b);

                b_2 delegate = e.get();
                if (delegate != null) {
                    a.drawableState = delegate.getState();
                }

                textAppearance.updateDrawState(context, a, b);
                d = true;
            }

            b_2 delegate = e.get();
            if (delegate != null) {
                delegate.a();
                delegate.onStateChange(delegate.getState());
            }
        }
    }

    public void i(boolean isDirty) {
        this.d = isDirty;
    }

    /**
     * On a cache hit the text argument is ignored, so callers must mark it dirty whenever the text
     * changes.
     */
    public float f(String text) {
        if (!d) {
            return c;
        }

        c = c(text);
        d = false;

        return c;
    }

    public TextAppearance d() {
        return f;
    }

    public TextPaint e() {
        return a;
    }

    private float c(CharSequence text) {
        // Null text measures as 0.
        return text == null ? 0f : a.measureText(text, 0, text.length());
    }

    public void g(b_2 delegate) {
        e = new WeakReference<>(delegate);
    }

    public void j(Context context) {
        // f is dereferenced, so this throws if no text appearance has been set.
        f.updateDrawState(context, a, b);
    }
}
