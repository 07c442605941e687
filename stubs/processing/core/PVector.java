// A stand-in for Processing's PVector: a 2D vector with the members that the sketch calls.
package processing.core;

public class PVector {

    public float x;
    public float y;

    public PVector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public PVector sub(PVector v) {
        x -= v.x;
        y -= v.y;
        return this;
    }

    public float heading() {
        return (float) Math.atan2(y, x);
    }

    public PVector rotate(float theta) {
        float cos = (float) Math.cos(theta);
        float sin = (float) Math.sin(theta);
        float rx = x * cos - y * sin;
        y = x * sin + y * cos;
        x = rx;
        return this;
    }
}
