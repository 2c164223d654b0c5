/*
 * A LinearLayoutCompat that draws a foreground drawable over its children, set up from the
 * ForegroundLinearLayout styled attributes for drawable, gravity and padding handling. Size and
 * layout changes mark the bounds stale. draw then recomputes them once, placing the drawable by
 * gravity in either the whole view or its padded area, and draws it after the children.
 * setForeground wires the drawable's callback and state so invalidation, state changes and
 * hotspots reach it.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R;

public class d_2 extends LinearLayoutCompat {
    /**
     * Null means nothing is drawn over the content and the view may skip drawing.
     */
    private Drawable foreground;

    /**
     * Both are reused by draw, so bounds are recomputed without allocating on every frame.
     */
    private final Rect overlayBounds = new Rect();
    private final Rect resolvedBounds = new Rect();
    /**
     * FILL stretches the drawable over the whole target rectangle regardless of its intrinsic
     * size.
     */
    private int foregroundGravity = Gravity.FILL;
    /**
     * Read from foregroundInsidePadding; when true the foreground covers the full view, when false it
     * stays inside the padding.
     */
    protected boolean foregroundInsidePadding = true;


    public d_2(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * The trailing 0 for defStyleRes leaves defaults to the style attribute and the theme.
     */
    public d_2(Context context, AttributeSet attr, int style
    ) {
        super(context, attr, style);

        // Load styled attributes.
        final TypedArray a = ThemeEnforcement.obtainStyledAttributes(
                context, attr, R.styleable.ForegroundLinearLayout, style, 0);

        // Assigned directly, so the START and TOP defaults that setForegroundGravity adds are not
        // applied to the styled value.
        foregroundGravity = a.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, foregroundGravity);

        Drawable d = a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (d != null) {
            // Goes through setForeground so callback, willNotDraw and state are set up; gravity
            // was read first, so the FILL check there sees the styled value.
            setForeground(d);
        }

        foregroundInsidePadding = a.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);

        // Returns the TypedArray to the pool, so it must not be read after this.
        a.recycle();
    }

    /**
     * Set by size and layout changes and cleared in draw, so bounds are recomputed only after such
     * a change.
     */
    boolean foregroundBoundsChanged = false;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        foregroundBoundsChanged = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The OR keeps a flag already set by onSizeChanged even when this layout pass reports no
        // change.
        foregroundBoundsChanged |= changed;
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the foreground overlays them.
        super.draw(canvas);

        if (foreground != null) {
            if (foregroundBoundsChanged) {
                foregroundBoundsChanged = false;

                // Example: left 10 and right 110 give w 100; with padding 8 on every side, the
                // padded rectangle runs from 8,8 to 92,h-8.
                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                if (foregroundInsidePadding) {
                    overlayBounds.set(0, 0, w, h);
                } else {
                    overlayBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
                }

                // Places a rectangle of the drawable's intrinsic size inside overlayBounds
                // according to the gravity; with FILL it takes all of overlayBounds.
                Gravity.apply(foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), overlayBounds, resolvedBounds);
                foreground.setBounds(resolvedBounds);
            }
            foreground.draw(canvas);
        }
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    public int getForegroundGravity() {
        return foregroundGravity;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Also skips any running state-transition animation on the foreground.
        if (foreground != null) foreground.jumpToCurrentState();
    }

    @Override
    public void setForeground(Drawable d) {
        // Setting the same drawable again does nothing.
        if (foreground != d) {
            if (foreground != null) {
                // Clears the old drawable's callback and drops its scheduled frames so it no
                // longer invalidates this view.
                foreground.setCallback(null);
                unscheduleDrawable(foreground);
            }
            foreground = d;
            if (d != null) {
                // Clears willNotDraw so draw runs even without a background.
                setWillNotDraw(false);
                d.setCallback(this);
                if (d.isStateful()) {
                    d.setState(getDrawableState());
                }
                if (foregroundGravity == Gravity.FILL) {
                    d.getPadding(new Rect());
                }
            } else {
                setWillNotDraw(true);
            }
            // Requests layout and redraw because the foreground changed.
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setForegroundGravity(int foregroundGravity) {
        if (this.foregroundGravity != foregroundGravity) {
            // Missing axes default to START and TOP; for example, CENTER_VERTICAL alone becomes
            // CENTER_VERTICAL|START.
            if ((foregroundGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0)
                foregroundGravity |= Gravity.START;
            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0)
                foregroundGravity |= Gravity.TOP;
            this.foregroundGravity = foregroundGravity;
            if (this.foregroundGravity == Gravity.FILL
                    && foreground != null) {
                Rect padding = new Rect();

                foreground.getPadding(padding);
            }
            requestLayout();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepts invalidate and scheduling calls coming from the foreground as well as from the
        // inherited drawables.
        return super.verifyDrawable(who) || who == foreground;
    }

    @TargetApi(21)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (foreground != null) {
            // Moves the foreground's hotspot to the touch point; Drawable.setHotspot exists from
            // API 21.
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes pressed, focused and similar view states on to a stateful foreground.
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }
}
