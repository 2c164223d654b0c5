// Stand-in for the material design widget library's switch (com.gc.materialdesign.views.Switch):
// a track and thumb that a tap toggles, reporting to an OnCheckListener.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Switch extends View {

    public interface OnCheckListener {
        void onCheck(Switch view, boolean check);
    }

    private static final int TRACK_ON = Color.rgb(0x80, 0xCB, 0xC4);
    private static final int THUMB_ON = Color.rgb(0x00, 0x96, 0x88);
    private static final int TRACK_OFF = Color.rgb(0xBD, 0xBD, 0xBD);
    private static final int THUMB_OFF = Color.rgb(0xF5, 0xF5, 0xF5);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean check;
    private OnCheckListener onCheckListener;

    /**
     * The attribute set reaches only View here, whereas the library's switch also reads its colour
     * and starting check state from it, so a layout's check attribute has no effect in this stub.
     */
    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the state and redraws; the OnCheckListener is not called. */
    public void setChecked(boolean check) {
        this.check = check;
        invalidate();
    }

    public boolean isCheck() {
        return check;
    }

    public void setOncheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() <= getWidth()
                && event.getY() >= 0 && event.getY() <= getHeight()) {
            check = !check;
            invalidate();
            if (onCheckListener != null) {
                onCheckListener.onCheck(this, check);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width / 2f, height / 2f);
        float centerY = getPaddingTop() + height / 2f;
        float left = getPaddingLeft();
        float right = left + width;

        paint.setColor(check ? TRACK_ON : TRACK_OFF);
        float trackHalf = radius * 0.6f;
        canvas.drawRoundRect(left, centerY - trackHalf, right, centerY + trackHalf,
                trackHalf, trackHalf, paint);

        paint.setColor(check ? THUMB_ON : THUMB_OFF);
        float thumbX = check ? right - radius : left + radius;
        canvas.drawCircle(thumbX, centerY, radius, paint);
    }
}
