package com.ut.selfiewithsantaclaus.ustils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV color picker: a saturation/value square (x = saturation, y = value) for the current hue,
 * a vertical hue bar to its right and, when shown, an alpha bar below both.
 */
public class ColorPickerView extends View {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final float density = getResources().getDisplayMetrics().density;
    // Space between the view edge and the panels, so markers on a panel's edge are not clipped.
    private final float offset = 8 * density;
    private final float spacing = 10 * density;
    private final float hueWidth = 30 * density;
    private final float alphaHeight = 20 * density;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF satValRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();

    private float hue = 360f, sat, val;
    private int alpha = 0xFF;
    private boolean alphaVisible;
    // The panel a drag started in; it keeps the drag even when the finger leaves it.
    private RectF touched;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    public void setColor(int color, boolean callback) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];
        alpha = Color.alpha(color);
        invalidate();
        if (callback && listener != null) {
            listener.onColorChanged(color);
        }
    }

    public float getDrawingOffset() {
        return offset;
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaVisible = visible;
        layoutPanels();
        requestLayout();
        invalidate();
    }

    private float alphaExtra() {
        return alphaVisible ? spacing + alphaHeight : 0;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Fill the given width; the height makes the saturation/value panel square.
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                ? Math.round(300 * density) : MeasureSpec.getSize(widthSpec);
        float square = width - 2 * offset - spacing - hueWidth;
        int height = Math.round(square + 2 * offset + alphaExtra());
        setMeasuredDimension(width, resolveSize(height, heightSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutPanels();
    }

    private void layoutPanels() {
        float right = getWidth() - offset;
        float bottom = getHeight() - offset - alphaExtra();
        hueRect.set(right - hueWidth, offset, right, bottom);
        satValRect.set(offset, offset, hueRect.left - spacing, bottom);
        alphaRect.set(offset, bottom + spacing, right, bottom + spacing + alphaHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // Saturation: white to the pure hue left to right; value: a black overlay that grows
        // downwards, which scales the color by value exactly.
        RectF r = satValRect;
        paint.setShader(new LinearGradient(r.left, 0, r.right, 0, Color.WHITE,
                Color.HSVToColor(new float[]{hue, 1f, 1f}), Shader.TileMode.CLAMP));
        canvas.drawRect(r, paint);
        paint.setShader(new LinearGradient(0, r.top, 0, r.bottom, 0x00000000, 0xFF000000,
                Shader.TileMode.CLAMP));
        canvas.drawRect(r, paint);

        // Hue runs from 360 at the top to 0 at the bottom.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{360f - 60f * i, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null,
                Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);

        float x = r.left + sat * r.width();
        float y = r.top + (1f - val) * r.height();
        drawBorder(canvas, r);
        drawBorder(canvas, hueRect);
        // Ring on the picked saturation/value, dark outside and light inside to show on any color.
        marker(canvas, x - 5 * density, y - 5 * density, x + 5 * density, y + 5 * density, 5 * density);
        float hy = hueRect.top + (1f - hue / 360f) * hueRect.height();
        marker(canvas, hueRect.left - 2 * density, hy - 2 * density, hueRect.right + 2 * density, hy + 2 * density, density);

        if (alphaVisible) {
            // Alpha runs from transparent on the left to opaque on the right, over a checkerboard.
            ColorPanelView.drawChecker(canvas, alphaRect, 5 * density, paint);
            int rgb = getColor() & 0x00FFFFFF;
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, rgb,
                    rgb | 0xFF000000, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            paint.setShader(null);
            drawBorder(canvas, alphaRect);
            float ax = alphaRect.left + alpha / 255f * alphaRect.width();
            marker(canvas, ax - 2 * density, alphaRect.top - 2 * density, ax + 2 * density, alphaRect.bottom + 2 * density, density);
        }
    }

    private void drawBorder(Canvas canvas, RectF r) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(0xFF6E6E6E);
        canvas.drawRect(r, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private void marker(Canvas canvas, float l, float t, float r, float b, float corner) {
        RectF m = new RectF(l, t, r, b);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(m, corner, corner, paint);
        paint.setStrokeWidth(density);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(m, corner, corner, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch up to half the spacing outside a panel still counts as that panel.
                touched = null;
                for (RectF r : alphaVisible ? new RectF[]{satValRect, hueRect, alphaRect}
                        : new RectF[]{satValRect, hueRect}) {
                    RectF near = new RectF(r);
                    near.inset(-spacing / 2, -spacing / 2);
                    if (near.contains(x, y)) {
                        touched = r;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                touched = null;
                return true;
        }
        if (touched == null) {
            return false;
        }
        float fx = clamp((x - touched.left) / touched.width());
        float fy = clamp((y - touched.top) / touched.height());
        if (touched == satValRect) {
            sat = fx;
            val = 1f - fy;
        } else if (touched == hueRect) {
            hue = 360f * (1f - fy);
        } else {
            alpha = Math.round(255 * fx);
        }
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        return true;
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }
}
