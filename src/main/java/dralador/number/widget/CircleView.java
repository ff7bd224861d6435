/*
 * Draws a stroked arc 20 wide inside the fixed rectangle from (20,20) to (400,400), sweeping by
 * the angle given to setAngle.
 */
package dralador.number.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private final Paint paint = new Paint();
    private float angle;
    private int color = Color.RED;
    private final RectF bounds;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        paint.setColor(Color.RED);
        bounds = new RectF(20, 20, 400, 400);
        angle = 0;
    }

    public float getAngle() {
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint color is taken from color here. Until setColor is called,
        // color is red.
        paint.setColor(color);
        // A start of 360 degrees equals 0, the rightmost point; a positive sweep runs clockwise,
        // and useCenter false leaves a bare arc.
        canvas.drawArc(bounds, 360, angle, false, paint);
    }

    /**
     * Neither setter requests a redraw; the new value shows on the next onDraw.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
