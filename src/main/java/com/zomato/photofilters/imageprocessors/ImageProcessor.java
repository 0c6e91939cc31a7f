package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * Applies 256-entry level tables to a bitmap's pixels.
 */
public final class ImageProcessor {
    private ImageProcessor() {
    }

    /**
     * Each channel goes first through the master table rgb, then through its own table. Alpha is
     * kept. The bitmap must be mutable; it is changed in place.
     */
    public static void applyCurves(int[] rgb, int[] r, int[] g, int[] b, Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xff000000)
                    | (r[rgb[(c >> 16) & 0xff]] << 16)
                    | (g[rgb[(c >> 8) & 0xff]] << 8)
                    | b[rgb[c & 0xff]];
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
