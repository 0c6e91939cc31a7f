package com.zomato.photofilters;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import image.tone.curve.geometry.ControlPoint;

/**
 * Five preset looks. Each call builds a new Filter, since ToneCurveSubFilter keeps its tables once
 * built.
 */
public final class SampleFilters {
    private SampleFilters() {
    }

    /** Black and white with extra contrast. */
    public static Filter getBlackAndWhiteFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new SaturationSubFilter(0f));
        filter.addSubFilter(new ContrastSubFilter(1.25f));
        return filter;
    }

    /** Cool and airy: lifted mids, blue raised, red lowered. */
    public static Filter getCoolAiryFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new ToneCurveSubFilter(
                knots(0, 0, 120, 138, 255, 255),
                knots(0, 0, 128, 116, 255, 245),
                null,
                knots(0, 20, 128, 148, 255, 255)));
        filter.addSubFilter(new ContrastSubFilter(1.1f));
        return filter;
    }

    /** Punchy: an S-curve, greenish mids and strong colour. */
    public static Filter getPunchyFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new ToneCurveSubFilter(
                knots(0, 0, 64, 40, 128, 128, 192, 216, 255, 255),
                null,
                knots(0, 0, 128, 138, 255, 255),
                null));
        filter.addSubFilter(new SaturationSubFilter(1.4f));
        return filter;
    }

    /** Faded warm film: raised blacks, dimmed whites, red up, blue down, softer colour. */
    public static Filter getFadedWarmFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new ToneCurveSubFilter(
                knots(0, 32, 128, 132, 255, 232),
                knots(0, 10, 128, 142, 255, 255),
                null,
                knots(0, 0, 128, 114, 255, 232)));
        filter.addSubFilter(new SaturationSubFilter(0.8f));
        return filter;
    }

    /** Sepia: grey first, then tinted brown and slightly brightened. */
    public static Filter getSepiaFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new SaturationSubFilter(0f));
        filter.addSubFilter(new ToneCurveSubFilter(
                null,
                knots(0, 20, 128, 162, 255, 255),
                knots(0, 10, 128, 130, 255, 240),
                knots(0, 0, 128, 94, 255, 208)));
        filter.addSubFilter(new BrightnessSubFilter(10));
        return filter;
    }

    // Pairs of input level, output level.
    private static ControlPoint[] knots(int... xy) {
        ControlPoint[] points = new ControlPoint[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new ControlPoint(xy[2 * i], xy[2 * i + 1]);
        }
        return points;
    }
}
