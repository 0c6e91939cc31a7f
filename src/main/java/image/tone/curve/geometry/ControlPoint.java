package image.tone.curve.geometry;

/**
 * One knot of a tone curve: input level x maps to output level y, both on 0..255.
 */
public class ControlPoint {
    public float x;
    public float y;

    public ControlPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
