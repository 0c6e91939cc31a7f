package com.ut.selfiewithsantaclaus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Small helpers the screen tests share. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs what is queued on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A w x h picture, red on its left half and blue on its right, so a mirror shows. */
    public static Bitmap twoTone(int w, int h) {
        return twoTone(w, h, Color.RED, Color.BLUE);
    }

    /** A w x h picture, left on its left half and right on its right. */
    public static Bitmap twoTone(int w, int h, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(right);
        canvas.clipRect(0, 0, w / 2, h);
        canvas.drawColor(left);
        return bitmap;
    }

    /** Writes a picture to a new PNG file and returns the file. */
    public static File png(Bitmap bitmap) throws IOException {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Draws the view and its children into a new bitmap of its size. */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws what the activity's window shows; also writes it to target/<name>.png. */
    public static Bitmap screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Draws what a window's root view shows (a dialog's too); also writes target/<name>.png. */
    public static Bitmap screenshot(View root, String name) throws IOException {
        idle();
        Bitmap shot = draw(root);
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shot;
    }

    /** Fails unless each channel of got (alpha too) is within tol of want's. */
    public static void near(int want, int got, int tol) {
        for (int shift = 0; shift <= 24; shift += 8) {
            int d = Math.abs((want >> shift & 255) - (got >> shift & 255));
            if (d > tol) {
                throw new AssertionError(String.format("want %08x got %08x", want, got));
            }
        }
    }

    /** Sends one touch event at (x, y) in the view's own coordinates, as a finger would. */
    public static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }
}
