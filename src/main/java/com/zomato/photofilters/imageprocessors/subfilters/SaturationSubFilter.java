package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Saturation: 1.0 leaves the image as it is, 0 turns it grey (its luminance), above 1 makes colours
 * stronger. Results are clamped to 0..255; alpha is kept.
 */
public class SaturationSubFilter implements SubFilter {
    private final float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            // Each channel moves away from (or toward) the pixel's grey by the level.
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = (c & 0xff000000)
                    | (scale(r, grey) << 16)
                    | (scale(g, grey) << 8)
                    | scale(b, grey);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private int scale(int channel, float grey) {
        return Math.max(0, Math.min(255, Math.round(grey + (channel - grey) * level)));
    }
}
