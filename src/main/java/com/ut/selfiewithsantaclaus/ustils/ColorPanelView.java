package com.ut.selfiewithsantaclaus.ustils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bordered swatch showing one color; translucent colors are drawn over a checkerboard.
 */
public class ColorPanelView extends View {
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint();
    private final RectF inner = new RectF();
    private int color = Color.BLACK;

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is the whole view in grey; the color covers all but a 1dp rim of it.
        paint.setColor(0xFF6E6E6E);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        inner.set(density, density, getWidth() - density, getHeight() - density);
        if (Color.alpha(color) < 255) {
            drawChecker(canvas, inner, 5 * density, paint);
        }
        paint.setColor(color);
        canvas.drawRect(inner, paint);
    }

    /** Light checkerboard of square cells filling r; shared with the picker's alpha bar. */
    static void drawChecker(Canvas canvas, RectF r, float cell, Paint paint) {
        canvas.save();
        canvas.clipRect(r);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
        paint.setColor(0xFFCCCCCC);
        int row = 0;
        for (float y = r.top; y < r.bottom; y += cell, row++) {
            for (float x = r.left + (row % 2) * cell; x < r.right; x += 2 * cell) {
                canvas.drawRect(x, y, x + cell, y + cell, paint);
            }
        }
        canvas.restore();
    }
}
