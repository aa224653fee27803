/*
 * Draws a filled circle with an optional stroked ring, centred in the largest square that fits the
 * view. The setters only store colours, border width and inner padding. draw() recomputes the
 * geometry from the last recorded size, rebuilds both paints and schedules a redraw. onSizeChanged
 * records the size and calls draw(), so values set before the first layout apply then, while later
 * changes show only after another draw() call.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Circle extends View {
    /**
     * Last size reported to onSizeChanged; both stay 0 before layout, which yields a zero-size
     * circle.
     */
    private int layout_width = 0;
    private int layout_height = 0;

    private RectF borderBounds = new RectF();
    private final Paint borderPaint = new Paint();

    private final Paint circlePaint = new Paint();
    private int circleColor = Color.WHITE;

    private int borderColor = Color.BLACK;
    private float borderWidth = 0;

    private float circleRadius = 0;

    private float paddingTop = 0;
    private float paddingLeft = 0;

    private int padding = 0;

    public Circle(Context context) {
        super(context);
    }

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupBounds() {
        // For a 200x120 view, minSize is 120, vInsets 0 and hInsets 80, so 40 is added to the left
        // and right padding and the circle sits in the middle 120x120 square.
        int minSize = Math.min(layout_width, layout_height);

        // Insets that center a square area inside the view
        int vInsets = layout_height - minSize;
        int hInsets = layout_width - minSize;

        paddingTop = getPaddingTop() + vInsets / 2;
        float paddingBottom = getPaddingBottom() + vInsets / 2;
        paddingLeft = getPaddingLeft() + hInsets / 2;
        float paddingRight = getPaddingRight() + hInsets / 2;

        // Bounds of the filled circle inside the border
        RectF oval = new RectF(paddingLeft + borderWidth, paddingTop + borderWidth, layout_width - paddingRight - borderWidth, layout_height - paddingBottom - borderWidth);
        // With a 120 square, borderWidth 10 and padding 5, the oval is 100 wide and the radius is
        // 100/2 - 5 = 45.
        circleRadius = oval.width() / 2 - padding;

        // A stroke is centred on its path, so this rectangle is inset by half the border width,
        // plus 1 px, to keep the whole ring inside the square.
        borderBounds = new RectF(paddingLeft + borderWidth / 2 + 1, paddingTop + borderWidth / 2 + 1, layout_width - paddingRight - borderWidth / 2 - 1, layout_height - paddingBottom - borderWidth / 2 - 1);
    }

    private void setupPaints() {
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);


        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void draw() {
        setupBounds();
        setupPaints();
        invalidate();
    }

    public int getCircleColor() {
        return circleColor;
    }

    /**
     * Paints the ring first, skipped when borderWidth is 0, then the fill over it. The fill centre
     * is paddingLeft + borderWidth + padding + circleRadius, which is the middle of the inner oval
     * because circleRadius already had padding taken off.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw border
        if (borderWidth > 0) {
            canvas.drawArc(borderBounds, 0, 360, false, borderPaint);
        }

        // Draw circle
        canvas.drawCircle(paddingLeft + circleRadius + borderWidth + padding, paddingTop + circleRadius + borderWidth + padding, circleRadius, circlePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layout_width = w;
        layout_height = h;
        // Recomputes bounds and paints for the new size and schedules a redraw.
        draw();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
