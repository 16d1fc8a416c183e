/*
 * Custom view that draws a ring of proportional segments. setParts stores the values and turns
 * them into sweep angles. onSizeChanged sizes the ring and creates the paints, so drawing needs a
 * first layout. onDraw walks the angles clockwise from the top, drawing each segment in baseColor
 * with falling opacity and following it with a one-degree white gap.
 */
package com.ralvatia.quick.message.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class QuickPieView extends View {
    private static final float GAP_ANGLE = 1.0f;
    private int baseColor = 0x7566BEE;
    private long[] parts;
    private float[] angles;
    private int width, height, minSize, strokeWidth;
    private Paint arcPaint, backgroundPaint;
    private RectF arcBounds;
    /**
     * Reset to -90, the top of the ring, at each draw because drawing advances it.
     */
    private float startAngle = -90;

    public QuickPieView(Context context) {
        this(context, null);
    }

    public QuickPieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickPieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each segment gets its share of 360 degrees minus one gap per segment. Example: parts {1,1,2}
     * leave 357 degrees, giving 89.25, 89.25 and 178.5.
     */
    private void computeAngles() {
        angles = new float[parts.length];
        long sum = 0;
        for (long i : parts)
            sum += i;
        float pieAngle = 360F - angles.length * GAP_ANGLE;
        for (int i = 0; i < angles.length; i++) {
            angles[i] = parts[i] * 1f / sum * pieAngle;
        }
    }

    private int withAlpha(int color, float alpha) {
        // Keeps the RGB bits and replaces the alpha byte; alpha 0.5 gives 127.
        return (0x00FFFFFF & color) | ((int) (alpha * 255f) << 24);
    }

    private void setup() {
        initPaints();
    }

    private void drawGap(final Canvas canvas) {
        canvas.drawArc(arcBounds, startAngle, GAP_ANGLE, false, backgroundPaint);
        startAngle += GAP_ANGLE;
    }

    private void drawArcSegment(final Canvas canvas, final float sweepAngle, final int color) {
        arcPaint.setColor(color);

        // Inset by the stroke width so the stroke stays inside the view.
        arcBounds.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);

        startAngle += sweepAngle;
    }

    private void initPaints() {
        arcBounds = new RectF();

        float maxWidth = 1 / 8f;
        // One eighth of the shorter side, truncated: a 200 by 160 view gives 20.
        strokeWidth = (int) (minSize * maxWidth);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (parts != null) {
            startAngle = -90;
            float alpha = 1f;
            // Example: 3 segments give delta 0.25, so the alphas are 1, 0.75 and 0.5, and the last
            // segment never reaches zero.
            float delta = 1f / (angles.length + 1);
            for (float v : angles) {
                drawArcSegment(canvas, v, withAlpha(baseColor, alpha));
                drawGap(canvas);
                alpha -= delta;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        minSize = Math.min(width, height);
        setup();
    }

    public void setParts(long[] parts) {
        // An empty array becomes four equal parts, and a null array throws NullPointerException
        // here.
        if (parts.length == 0) {
            this.parts = new long[]{1, 1, 1, 1};
        } else {
            this.parts = parts;
        }
        computeAngles();
        invalidate();
    }
}
