// Stand-in for the image cropper library (not served anywhere): own code. The crop screen's view:
// the source bitmap scaled to fit, with a crop window over it that a drag moves.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image's file uri. */
        public Uri getUri() {
            return uri;
        }
    }

    private final Bitmap bitmap;
    private final Guidelines guidelines;
    // The crop window, in image pixels.
    private final RectF window;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF shown = new RectF();
    private float scale = 1f, lastX, lastY;
    private boolean dragging;

    CropImageView(Context context, Bitmap bitmap, Guidelines guidelines, boolean fixedAspectRatio) {
        super(context);
        this.bitmap = bitmap;
        this.guidelines = guidelines;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (fixedAspectRatio) {
            // A centred square, 80% of the shorter side.
            float side = Math.min(w, h) * 0.8f;
            window = new RectF((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        } else {
            window = new RectF(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fit the image in the view, centred.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, shown, paint);

        RectF r = new RectF(left + window.left * scale, top + window.top * scale,
                left + window.right * scale, top + window.bottom * scale);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && dragging)) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3, y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, paint);
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
        }
        paint.setStrokeWidth(4);
        // Inset by half the stroke so the outline stays whole at the image's edge.
        canvas.drawRect(r.left + 2, r.top + 2, r.right - 2, r.bottom - 2, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Move by the drag in image pixels, kept inside the image.
                float dx = (event.getX() - lastX) / scale, dy = (event.getY() - lastY) / scale;
                dx = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, dx));
                dy = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, dy));
                window.offset(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }

    /** The part of the source bitmap under the crop window. */
    Bitmap getCroppedImage() {
        int x = Math.round(window.left), y = Math.round(window.top);
        // Rounding may reach one pixel past the edge.
        int w = Math.min(Math.round(window.width()), bitmap.getWidth() - x);
        int h = Math.min(Math.round(window.height()), bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }
}
