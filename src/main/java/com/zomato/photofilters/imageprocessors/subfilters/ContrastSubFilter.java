package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import com.zomato.photofilters.imageprocessors.ImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Contrast: 1.0 leaves the image as it is, above 1 spreads levels away from mid-grey 128, below 1
 * pulls them toward it. Results are clamped to 0..255.
 */
public class ContrastSubFilter implements SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int[] levels = new int[256];
        int[] same = new int[256];
        for (int i = 0; i < 256; i++) {
            levels[i] = Math.max(0, Math.min(255, Math.round((i - 128) * contrast + 128)));
            same[i] = i;
        }
        ImageProcessor.applyCurves(levels, same, same, same, bitmap);
        return bitmap;
    }
}
