package image.tone.curve.geometry;

/**
 * Turns tone-curve knots into a lookup table.
 */
public final class CurveUtils {
    private CurveUtils() {
    }

    /**
     * Returns 256 output levels, one per input level, on a natural cubic spline through the knots
     * (sorted by x). Levels outside the knots take the nearest end knot's y; results are clamped
     * to 0..255. Two knots give a straight line.
     */
    public static int[] generateCurve(ControlPoint[] knots) {
        int n = knots.length;
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = knots[i].x;
            y[i] = knots[i].y;
        }

        // Second derivatives at the knots: zero at both ends (natural spline), the inner ones from
        // the tridiagonal system, solved by forward elimination and back substitution.
        double[] m = new double[n];
        double[] diag = new double[n];
        double[] rhs = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double h0 = x[i] - x[i - 1];
            double h1 = x[i + 1] - x[i];
            diag[i] = 2 * (h0 + h1);
            rhs[i] = 6 * ((y[i + 1] - y[i]) / h1 - (y[i] - y[i - 1]) / h0);
            if (i > 1) {
                double k = h0 / diag[i - 1];
                diag[i] -= k * h0;
                rhs[i] -= k * rhs[i - 1];
            }
        }
        for (int i = n - 2; i >= 1; i--) {
            m[i] = (rhs[i] - (x[i + 1] - x[i]) * m[i + 1]) / diag[i];
        }

        int[] table = new int[256];
        int k = 0;
        for (int v = 0; v < 256; v++) {
            double out;
            if (v <= x[0]) {
                out = y[0];
            } else if (v >= x[n - 1]) {
                out = y[n - 1];
            } else {
                while (v > x[k + 1]) {
                    k++;
                }
                double h = x[k + 1] - x[k];
                double a = (x[k + 1] - v) / h;
                double b = (v - x[k]) / h;
                out = a * y[k] + b * y[k + 1]
                        + ((a * a * a - a) * m[k] + (b * b * b - b) * m[k + 1]) * h * h / 6;
            }
            table[v] = (int) Math.max(0, Math.min(255, Math.round(out)));
        }
        return table;
    }
}
