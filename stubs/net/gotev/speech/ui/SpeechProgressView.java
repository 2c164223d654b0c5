// Stand-in for the speech library's progress view (net.gotev.speech.ui.SpeechProgressView): one
// plain bar per colour, taller while the speech level is higher.
package net.gotev.speech.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SpeechProgressView extends View {

    /** The recognizer reports levels roughly from -2 to 10 dB. */
    private static final float MAX_LEVEL_DB = 10f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private float level;

    public SpeechProgressView(Context context) {
        super(context);
    }

    public SpeechProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
        invalidate();
    }

    /** Sets the speech level in dB that the bar heights follow; called by the speech wrapper. */
    public void setLevel(float rmsdB) {
        level = Math.max(0f, Math.min(1f, rmsdB / MAX_LEVEL_DB));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = colors.length;
        if (count == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float slot = (float) getWidth() / count;
        float barWidth = slot / 2f;
        float centerY = getHeight() / 2f;
        float height = getHeight() * (0.25f + 0.75f * level);
        for (int i = 0; i < count; i++) {
            float left = i * slot + (slot - barWidth) / 2f;
            paint.setColor(colors[i]);
            canvas.drawRoundRect(left, centerY - height / 2f, left + barWidth, centerY + height / 2f,
                    barWidth / 2f, barWidth / 2f, paint);
        }
    }
}
