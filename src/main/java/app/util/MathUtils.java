package app.util;

public final class MathUtils {

    /** (size + step - 1) / step rounds up: a 101-pixel side sampled by 2 keeps 51 pixels. */
    public static int scaledSize(int size, int step, int one, int divisor) {
        return (size + step - one) / divisor;
    }
}
