package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import com.zomato.photofilters.imageprocessors.b_2;
import com.zomato.photofilters.imageprocessors.c_2;

/**
 * Adds a fixed amount to R, G and B (negative darkens), clamped to 0..255.
 */
public class BrightnessSubFilter implements c_2 {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap a(Bitmap bitmap) {
        int[] levels = new int[256];
        int[] same = new int[256];
        for (int i = 0; i < 256; i++) {
            levels[i] = Math.max(0, Math.min(255, i + brightness));
            same[i] = i;
        }
        // The master table does the work; the channel tables pass levels through.
        b_2.a(levels, same, same, same, bitmap);
        return bitmap;
    }
}
