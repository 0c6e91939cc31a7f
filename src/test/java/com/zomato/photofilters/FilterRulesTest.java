package com.zomato.photofilters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ut.selfiewithsantaclaus.ustils.CurveFilters;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;

import image.tone.curve.geometry.ControlPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {
    static final int MID = Color.rgb(10, 128, 250);

    static Filter of(SubFilter... subs) {
        Filter f = new Filter();
        for (SubFilter s : subs) {
            f.addSubFilter(s);
        }
        return f;
    }

    /** Runs the filter over a one-row bitmap of the given colours. */
    static int[] run(Filter f, int... in) {
        Bitmap b = Bitmap.createBitmap(in.length, 1, Bitmap.Config.ARGB_8888);
        b.setPixels(in, 0, in.length, 0, 0, in.length, 1);
        int[] out = new int[in.length];
        f.processFilter(b).getPixels(out, 0, in.length, 0, 0, in.length, 1);
        return out;
    }

    static void eq(int[] want, int[] got) {
        for (int i = 0; i < want.length; i++) {
            for (int k = 0; k <= 16; k += 8) {
                assertTrue(String.format("want %08x got %08x", want[i], got[i]),
                        Math.abs(((want[i] >> k) & 255) - ((got[i] >> k) & 255)) <= 1);
            }
        }
    }

    static int grey(int v) {
        return Color.rgb(v, v, v);
    }

    /** A tone curve passes through its knots and keeps the end knots' levels beyond them. */
    @Test
    public void curveKeepsKnots() {
        eq(new int[]{grey(32), grey(57), grey(169), grey(255)},
                run(CurveFilters.createFilter4(), grey(0), grey(72), grey(183), grey(255)));
        eq(new int[]{Color.rgb(6, 0, 6), Color.rgb(255, 255, 236)},
                run(CurveFilters.createFilter5(), Color.BLACK, Color.WHITE));
    }

    /** Knots given in any x order make the same curve as the sorted knots: each keeps its y. */
    @Test
    public void knotsInAnyOrder() {
        ControlPoint[] sorted = {new ControlPoint(0, 100), new ControlPoint(128, 200), new ControlPoint(255, 255)};
        ControlPoint[] reversed = {new ControlPoint(255, 255), new ControlPoint(128, 200), new ControlPoint(0, 100)};
        int[] in = {Color.BLACK, MID, Color.WHITE};
        assertArrayEquals(run(of(new ToneCurveSubFilter(null, sorted, null, null)), in),
                run(of(new ToneCurveSubFilter(null, reversed, null, null)), in));
    }

    /** Curves left out (null) are identity: the filter changes nothing. */
    @Test
    public void identityCurveChangesNothing() {
        int[] in = {Color.BLACK, MID, Color.rgb(200, 30, 90), Color.WHITE};
        assertArrayEquals(in, run(of(new ToneCurveSubFilter(null, null, null, null)), in));
    }

    /** Brightness, contrast and saturation clamp their results to 0..255. */
    @Test
    public void extremesClamp() {
        eq(new int[]{Color.BLACK}, run(of(new BrightnessSubFilter(-256)), MID));
        eq(new int[]{Color.rgb(0, 128, 255)}, run(of(new ContrastSubFilter(3f)), MID));
        eq(new int[]{Color.rgb(255, 0, 0)}, run(of(new SaturationSubFilter(3f)),
                Color.rgb(250, 20, 20)));
    }

    /** Sub-filters run in the order added: grey first, then the red lift tints it. */
    @Test
    public void subFiltersRunInOrder() {
        ControlPoint[] red = {new ControlPoint(0, 100), new ControlPoint(255, 255)};
        eq(new int[]{Color.rgb(118, 29, 29)}, run(of(new SaturationSubFilter(0f),
                new ToneCurveSubFilter(null, red, null, null)), Color.BLUE));
    }
}
