// STAND-IN for the ENViews library's ENDownloadView: a loading mark that turns while started.
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ENDownloadView extends View {
    /** Not started. */
    public static final int STATE_PRE = 0;
    /** Turning. */
    public static final int STATE_DOWNLOADING = 1;

    private int state;
    private int angle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ENDownloadView(Context context) {
        this(context, null);
    }

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        state = STATE_DOWNLOADING;
        invalidate();
    }

    public void reset() {
        state = STATE_PRE;
        invalidate();
    }

    public int getCurrentState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before start() or after reset(), unlike the ENViews view, which shows
        // its download arrow in the first state.
        if (state != STATE_DOWNLOADING) {
            return;
        }
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        angle = (angle + 30) % 360;
        postInvalidateDelayed(80);
    }
}
