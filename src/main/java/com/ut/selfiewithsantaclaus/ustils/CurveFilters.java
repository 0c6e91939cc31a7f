/*
 * Builds seven preset photo filters, each a new Filter holding a single ToneCurveSubFilter made
 * from an rgb knot array and one array each for red, green and blue. Every method follows the same
 * steps: fill new ControlPoint arrays, wrap them in a ToneCurveSubFilter, add it to a new Filter
 * and return it. As a result, no state is shared between calls or between the returned filters.
 * The methods differ only in their knot values, so a new preset can copy any one of them and
 * change the numbers.
 */
package com.ut.selfiewithsantaclaus.ustils;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import image.tone.curve.geometry.ControlPoint;

/**
 * Preset tone curves. Each knot maps input level x to output level y on 0..255. A two-knot
 * (0,0),(255,255) array leaves its channel unchanged, the same as passing null to
 * ToneCurveSubFilter.
 */
public final class CurveFilters {
    /**
     * Raises level 87 to 95 on the rgb curve and lifts red's black point from 0 to 12; green and
     * blue keep their identity pairs, so only the rgb and red curves change the image.
     */
    public static Filter createFilter1() {
        // Set Point Curves
        ControlPoint[] rgbKnots;
        ControlPoint[] redKnots;
        ControlPoint[] greenKnots;
        ControlPoint[] blueKnots;

        // Three knots with fixed ends: only the middle point moves, so input 87 comes out at 95.
        rgbKnots = new ControlPoint[3];
        rgbKnots[0] = new ControlPoint(0, 0);
        rgbKnots[1] = new ControlPoint(87, 95);
        rgbKnots[2] = new ControlPoint(255, 255);

        blueKnots = new ControlPoint[2];
        blueKnots[0] = new ControlPoint(0, 0);
        blueKnots[1] = new ControlPoint(255, 255);

        greenKnots = new ControlPoint[2];
        greenKnots[0] = new ControlPoint(0, 0);
        greenKnots[1] = new ControlPoint(255, 255);

        redKnots = new ControlPoint[2];
        redKnots[0] = new ControlPoint(0, 12);
        redKnots[1] = new ControlPoint(255, 255);

        // Add Point Filter
        Filter filterCurve = new Filter();
        // The argument order must match ToneCurveSubFilter's constructor: rgb, red, green, blue.
        // Each call builds fresh arrays, so ToneCurveSubFilter's in-place reordering and cached
        // tables never carry over between filters.
        filterCurve.addSubFilter(
                new ToneCurveSubFilter(rgbKnots,redKnots,greenKnots,blueKnots)
        );

        return filterCurve;
    }

    /**
     * Lifts black on the rgb curve from 0 to 42 and nudges the middle knots up by four to twelve
     * levels (72 to 84, 127 to 131, 190 to 194), while red starts at 12 and passes through 72
     * unchanged.
     */
    public static Filter createFilter2() {
        // Set Point Curves
        ControlPoint[] rgbKnots;
        ControlPoint[] redKnots;
        ControlPoint[] greenKnots;
        ControlPoint[] blueKnots;

        rgbKnots = new ControlPoint[5];
        rgbKnots[0] = new ControlPoint(0, 42);
        rgbKnots[1] = new ControlPoint(72, 84);
        rgbKnots[2] = new ControlPoint(127, 131);
        rgbKnots[3] = new ControlPoint(190, 194);
        rgbKnots[4] = new ControlPoint(255, 255);


        blueKnots = new ControlPoint[2];
        blueKnots[0] = new ControlPoint(0, 0);
        blueKnots[1] = new ControlPoint(255, 255);

        greenKnots = new ControlPoint[2];
        greenKnots[0] = new ControlPoint(0, 0);
        greenKnots[1] = new ControlPoint(255, 255);

        // Red has a middle knot at (72, 72), so this channel's change at the knots is limited to
        // its black end, 0 to 12.
        redKnots = new ControlPoint[3];
        redKnots[0] = new ControlPoint(0, 12);
        redKnots[1] = new ControlPoint(72, 72);
        redKnots[2] = new ControlPoint(255, 255);


        // Add Point Filter
        Filter filterCurve = new Filter();
        filterCurve.addSubFilter(
                new ToneCurveSubFilter(rgbKnots,redKnots,greenKnots,blueKnots)
        );

        return filterCurve;
    }

    /**
     * Changes all four curves: rgb lifts black to 24 and raises 188 to 201 but lowers 66 to 62.
     * Each colour channel keeps its 0 and 255 ends and moves two middle knots, for example red
     * takes 64 down to 53 and 183 up to 188.
     */
    public static Filter createFilter3() {
        // Set Point Curves
        ControlPoint[] rgbKnots;
        ControlPoint[] redKnots;
        ControlPoint[] greenKnots;
        ControlPoint[] blueKnots;

        rgbKnots = new ControlPoint[6];
        rgbKnots[0] = new ControlPoint(0, 24);
        rgbKnots[1] = new ControlPoint(36, 38);
        rgbKnots[2] = new ControlPoint(66, 62);
        rgbKnots[3] = new ControlPoint(127, 133);
        rgbKnots[4] = new ControlPoint(188, 201);
        rgbKnots[5] = new ControlPoint(255, 255);

        // Blue raises both middle knots (66 to 73, 172 to 174), unlike green and red, which lower
        // their darker knot and raise the brighter one.
        blueKnots = new ControlPoint[4];
        blueKnots[0] = new ControlPoint(0, 0);
        blueKnots[1] = new ControlPoint(66, 73);
        blueKnots[2] = new ControlPoint(172, 174);
        blueKnots[3] = new ControlPoint(255, 255);

        greenKnots = new ControlPoint[4];
        greenKnots[0] = new ControlPoint(0, 0);
        greenKnots[1] = new ControlPoint(62, 56);
        greenKnots[2] = new ControlPoint(162, 169);
        greenKnots[3] = new ControlPoint(255, 255);

        redKnots = new ControlPoint[4];
        redKnots[0] = new ControlPoint(0, 0);
        redKnots[1] = new ControlPoint(64, 53);
        redKnots[2] = new ControlPoint(183, 188);
        redKnots[3] = new ControlPoint(255, 255);

        // Add Point Filter
        Filter filterCurve = new Filter();
        filterCurve.addSubFilter(
                new ToneCurveSubFilter(rgbKnots,redKnots,greenKnots,blueKnots)
        );

        return filterCurve;
    }

    /**
     * Only the rgb curve differs from identity here: black is lifted to 32, while 72 drops to 57
     * and 183 drops to 169, with white fixed at 255.
     */
    public static Filter createFilter4() {
        // Set Point Curves
        ControlPoint[] rgbKnots;
        ControlPoint[] redKnots;
        ControlPoint[] greenKnots;
        ControlPoint[] blueKnots;

        rgbKnots = new ControlPoint[4];
        rgbKnots[0] = new ControlPoint(0, 32);
        rgbKnots[1] = new ControlPoint(72, 57);
        rgbKnots[2] = new ControlPoint(183, 169);
        rgbKnots[3] = new ControlPoint(255, 255);

        blueKnots = new ControlPoint[2];
        blueKnots[0] = new ControlPoint(0, 0);
        blueKnots[1] = new ControlPoint(255, 255);

        greenKnots = new ControlPoint[2];
        greenKnots[0] = new ControlPoint(0, 0);
        greenKnots[1] = new ControlPoint(255, 255);

        redKnots = new ControlPoint[2];
        redKnots[0] = new ControlPoint(0, 0);
        redKnots[1] = new ControlPoint(255, 255);

        // Add Point Filter
        Filter filterCurve = new Filter();
        filterCurve.addSubFilter(
                new ToneCurveSubFilter(rgbKnots,redKnots,greenKnots,blueKnots)
        );

        return filterCurve;
    }

    /**
     * The rgb curve is left at identity, and each colour channel uses just two knots. Blue maps 0
     * to 6 and 254 to 236, green maps 243 to 255 and red lifts black to 6.
     */
    public static Filter createFilter5() {
        // Set Point Curves
        ControlPoint[] rgbKnots;
        ControlPoint[] redKnots;
        ControlPoint[] greenKnots;
        ControlPoint[] blueKnots;

        rgbKnots = new ControlPoint[2];
        rgbKnots[0] = new ControlPoint(0, 0);
        rgbKnots[1] = new ControlPoint(255, 255);

        // Blue's top knot sits at x 254 rather than 255, and green's at x 243, so neither array
        // spans the full 0..255 input range with its own knots.
        blueKnots = new ControlPoint[2];
        blueKnots[0] = new ControlPoint(0, 6);
        blueKnots[1] = new ControlPoint(254, 236);

        greenKnots = new ControlPoint[2];
        greenKnots[0] = new ControlPoint(0, 0);
        greenKnots[1] = new ControlPoint(243, 255);

        redKnots = new ControlPoint[2];
        redKnots[0] = new ControlPoint(0, 6);
        redKnots[1] = new ControlPoint(255, 255);

        // Add Point Filter
        Filter filterCurve = new Filter();
        filterCurve.addSubFilter(
                new ToneCurveSubFilter(rgbKnots,redKnots,greenKnots,blueKnots)
        );

        return filterCurve;
    }

    /**
     * Lifts rgb black to 34, keeps 59 close at 56 and lowers 133 to 117; white stays at 255, and
     * the three colour channels are identity.
     */
    public static Filter createFilter6() {
        // Set Point Curves
        ControlPoint[] rgbKnots;
        ControlPoint[] redKnots;
        ControlPoint[] greenKnots;
        ControlPoint[] blueKnots;

        rgbKnots = new ControlPoint[4];
        rgbKnots[0] = new ControlPoint(0, 34);
        rgbKnots[1] = new ControlPoint(59, 56);
        rgbKnots[2] = new ControlPoint(133, 117);
        rgbKnots[3] = new ControlPoint(255, 255);

        blueKnots = new ControlPoint[2];
        blueKnots[0] = new ControlPoint(0, 0);
        blueKnots[1] = new ControlPoint(255, 255);

        greenKnots = new ControlPoint[2];
        greenKnots[0] = new ControlPoint(0, 0);
        greenKnots[1] = new ControlPoint(255, 255);

        redKnots = new ControlPoint[2];
        redKnots[0] = new ControlPoint(0, 0);
        redKnots[1] = new ControlPoint(255, 255);

        // Add Point Filter
        Filter filterCurve = new Filter();
        filterCurve.addSubFilter(
                new ToneCurveSubFilter(rgbKnots,redKnots,greenKnots,blueKnots)
        );

        return filterCurve;
    }

    /**
     * The rgb curve keeps both ends fixed and raises every interior knot (49 to 69, 120 to 125,
     * 159 to 175, 211 to 218), while all three colour channels stay at identity.
     */
    public static Filter createFilter7() {
        // Set Point Curves
        ControlPoint[] rgbKnots;
        ControlPoint[] redKnots;
        ControlPoint[] greenKnots;
        ControlPoint[] blueKnots;

        // Six knots already in ascending x order, so the sort in ToneCurveSubFilter.process leaves
        // this array as it is.
        rgbKnots = new ControlPoint[6];
        rgbKnots[0] = new ControlPoint(0, 0);
        rgbKnots[1] = new ControlPoint(49, 69);
        rgbKnots[2] = new ControlPoint(120, 125);
        rgbKnots[3] = new ControlPoint(159, 175);
        rgbKnots[4] = new ControlPoint(211, 218);
        rgbKnots[5] = new ControlPoint(255, 255);

        blueKnots = new ControlPoint[2];
        blueKnots[0] = new ControlPoint(0, 0);
        blueKnots[1] = new ControlPoint(255, 255);

        greenKnots = new ControlPoint[2];
        greenKnots[0] = new ControlPoint(0, 0);
        greenKnots[1] = new ControlPoint(255, 255);

        redKnots = new ControlPoint[2];
        redKnots[0] = new ControlPoint(0, 0);
        redKnots[1] = new ControlPoint(255, 255);

        // Add Point Filter
        Filter filterCurve = new Filter();
        filterCurve.addSubFilter(
                new ToneCurveSubFilter(rgbKnots,redKnots,greenKnots,blueKnots)
        );

        return filterCurve;
    }
}
