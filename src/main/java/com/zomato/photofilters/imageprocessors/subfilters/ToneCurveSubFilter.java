/*
 * Applies tone curves to a bitmap: one rgb curve plus one per red, green and blue channel, each
 * given as control points. The constructor only stores the four arrays, putting an identity pair
 * in place of any null one. process then sorts each array by x, turns each into an int lookup
 * table through CurveUtils on the first call, and passes the tables and the bitmap to
 * ImageProcessor.applyCurves.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import com.zomato.photofilters.imageprocessors.ImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;
import image.tone.curve.geometry.ControlPoint;
import image.tone.curve.geometry.CurveUtils;

public class ToneCurveSubFilter implements SubFilter {
    private ControlPoint[] rgbKnots;
    private ControlPoint[] redKnots;
    private ControlPoint[] greenKnots;
    private ControlPoint[] blueKnots;

    private int[] rgbTable;
    private int[] redTable;
    private int[] greenTable;
    private int[] blueTable;

    public ToneCurveSubFilter(
            ControlPoint[] rgbCurve,
            ControlPoint[] redCurve,
            ControlPoint[] greenCurve,
            ControlPoint[] blueCurve
    ) {
        // A single baseCurve array is shared by every channel passed as null, so those channels
        // all hold the same object.
        ControlPoint[] baseCurve = {
                new ControlPoint(0, 0),
                new ControlPoint(255, 255)
        };

        if (rgbCurve == null) {
            this.rgbKnots = baseCurve;
        } else {
            this.rgbKnots = rgbCurve;
        }

        if (redCurve == null) {
            this.redKnots = baseCurve;
        } else {
            this.redKnots = redCurve;
        }

        if (greenCurve == null) {
            this.greenKnots = baseCurve;
        } else {
            this.greenKnots = greenCurve;
        }

        if (blueCurve == null) {
            this.blueKnots = baseCurve;
        } else {
            this.blueKnots = blueCurve;
        }
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // Sorting runs on every call and reorders the stored arrays in place, which are the
        // caller's own arrays when they were not null.
        this.rgbKnots = sortPointsOnXAxis(rgbKnots);
        this.redKnots = sortPointsOnXAxis(redKnots);
        this.greenKnots = sortPointsOnXAxis(greenKnots);
        this.blueKnots = sortPointsOnXAxis(blueKnots);

        // Each table is built only on the first process call and reused afterwards, so knot
        // changes made later do not affect the output.
        if (rgbTable == null) {
            rgbTable = CurveUtils.generateCurve(rgbKnots);
        }

        if (redTable == null) {
            redTable = CurveUtils.generateCurve(redKnots);
        }

        if (greenTable == null) {
            greenTable = CurveUtils.generateCurve(greenKnots);
        }

        if (blueTable == null) {
            blueTable = CurveUtils.generateCurve(blueKnots);
        }

        ImageProcessor.applyCurves(rgbTable, redTable, greenTable, blueTable, bitmap);

        // Returns the same Bitmap object it was given, not a new one.
        return bitmap;
    }

    /**
     * Returns null for null input. Otherwise it sorts the points by x in place, each keeping its
     * y, and returns the same array.
     */
    public ControlPoint[] sortPointsOnXAxis(ControlPoint[] curve) {
        // null-guard
        if (curve == null) {
            return null;
        }

        // Bubble Sort
        for (int i = 0; i < curve.length - 1; i++) {
            // Each pass compares every adjacent pair, and length - 1 passes are enough to order
            // the array; empty and one-element arrays skip the loops. Example: x values 255, 0, 87
            // become 0, 255, 87 and then 0, 87, 255 in the first pass.
            for (int j = 0; j <= curve.length - 2; j++) {
                // Only a strictly larger x swaps, so points with equal x keep their order; every
                // element must be non-null because its x is read.
                if (curve[j].x > curve[j + 1].x) {
                    ControlPoint t = curve[j];
                    curve[j] = curve[j + 1];
                    curve[j + 1] = t;
                }
            }
        }

        return curve;
    }
}
