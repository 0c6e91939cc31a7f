package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import com.zomato.photofilters.imageprocessors.ImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Adds a fixed amount to R, G and B (negative darkens), clamped to 0..255.
 */
public class BrightnessSubFilter implements SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int[] levels = new int[256];
        int[] same = new int[256];
        for (int i = 0; i < 256; i++) {
            levels[i] = Math.max(0, Math.min(255, i + brightness));
            same[i] = i;
        }
        // The master table does the work; the channel tables pass levels through.
        ImageProcessor.applyCurves(levels, same, same, same, bitmap);
        return bitmap;
    }
}
