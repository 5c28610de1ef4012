package vn.veldara.ngochieu.scananswer.Model;

/**
 * A point in whole pixels, read back as floats.
 */
public class MyPoint {
    int x, y;

    public MyPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Coordinates are stored as ints, so these getters never return a fraction.
     */
    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
