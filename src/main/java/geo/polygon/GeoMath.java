/*
 * Math helpers for the polygon test: a Mercator latitude transform and wrapping of a value into a
 * half-open interval.
 */
package geo.polygon;

class GeoMath {
    // Mercator projection of a latitude given in radians.
    static double mercatorLatitude(double latitude) {
        return Math.log(Math.tan(latitude * 0.5 + Math.PI / 4.0));
    }

    /**
     * Returns the non-negative remainder of {@code x / m}.
     *
     * @param x The operand.
     * @param m The modulus.
     */
    static double positiveModulo(double x, double m) {
        // Java's % keeps the sign of x, so adding m and taking % again lifts negatives: x = -1, m
        // = 360 gives (-1 + 360) % 360 = 359.
        return ((x % m) + m) % m;
    }

    /**
     * Wraps the given value into the interval [min, max).
     *
     * @param value The value to wrap.
     * @param min   The minimum of the interval.
     * @param max   The maximum of the interval.
     * @return The wrapped value.
     */
    static double wrapInRange(double value, double min, double max) {
        // Values outside the interval shift by whole periods: value 4, min -π, max π gives 4 - 2π
        // ≈ -2.28.
        return (value >= min && value < max) ? value : (positiveModulo(value - min, max - min) + min);
    }
}
