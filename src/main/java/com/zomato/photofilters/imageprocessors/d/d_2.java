package com.zomato.photofilters.imageprocessors.d;

import android.graphics.Bitmap;
import com.zomato.photofilters.imageprocessors.b_2;
import com.zomato.photofilters.imageprocessors.c_2;
import image.tone.curve.geometry.ControlPoint;
import image.tone.curve.geometry.CurveUtils;

/**
 * Tone-curve filter with one master curve and one curve per channel, turned into lookup tables on
 * the first apply.
 */
public class d_2 implements c_2 {
    private ControlPoint[] a_4;
    private ControlPoint[] c;
    private ControlPoint[] b;
    private ControlPoint[] d_4;

    private int[] e;
    private int[] f;
    private int[] g;
    private int[] h;

    public d_2(
            ControlPoint[] rgbCurve,
            ControlPoint[] redCurve,
            ControlPoint[] greenCurve,
            ControlPoint[] blueCurve
    ) {
        // A null curve becomes this identity curve. All null channels share this one array
        // instance.
        ControlPoint[] baseCurve = {
                new ControlPoint(0, 0),
                new ControlPoint(255, 255)
        };

        if (rgbCurve == null) {
            this.a_4 = baseCurve;
        } else {
            this.a_4 = rgbCurve;
        }

        if (redCurve == null) {
            this.c = baseCurve;
        } else {
            this.c = redCurve;
        }

        if (greenCurve == null) {
            this.b = baseCurve;
        } else {
            this.b = greenCurve;
        }

        if (blueCurve == null) {
            this.d_4 = baseCurve;
        } else {
            this.d_4 = blueCurve;
        }
    }

    /**
     * Tables are built once per instance, so changing the knot arrays after the first call has no
     * effect. The passed bitmap itself is returned.
     */
    @Override
    public Bitmap a(Bitmap bitmap) {
        this.a_4 = a(a_4);
        this.c = a(c);
        this.b = a(b);
        this.d_4 = a(d_4);

        if (e == null) {
            e = CurveUtils.generateCurve(a_4);
        }

        if (f == null) {
            f = CurveUtils.generateCurve(c);
        }

        if (g == null) {
            g = CurveUtils.generateCurve(b);
        }

        if (h == null) {
            h = CurveUtils.generateCurve(d_4);
        }

        b_2.a(e, f, g, h, bitmap);

        return bitmap;
    }

    /**
     * Returns null for null input. Otherwise it sorts the points by x in place, each keeping its
     * y, and returns the same array.
     */
    public ControlPoint[] a(ControlPoint[] curve) {
        // null-guard
        if (curve == null) {
            return null;
        }

        // Bubble Sort
        for (int i = 0; i < curve.length - 1; i++) {
            for (int j = 0; j <= curve.length - 2; j++) {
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
