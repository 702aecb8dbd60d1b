/*
 * Static float helpers: a tolerance compare, decimal rounding through a power of ten, and a
 * four-way minimum and maximum built from nested pairwise calls.
 */
package geometry;

/**
 * The float helpers of the cutout's layer view: equality within a hundredth, rounding to decimal
 * places, and the least and greatest of four values.
 */
public final class MathUtil {

    private MathUtil() {
    }

    public static boolean isEqual(float a, float b) {
        // The test is strict, so values exactly 0.01 apart count as unequal.
        return Math.abs(a - b) < 0.01f;
    }

    public static float round(float value, int places) {
        float factor = (float) Math.pow(10, places);
        // Example: round(3.14159f, 2) scales by 100 to 314.159, rounds to 314 and divides back to
        // 3.14. Math.round(float) returns an int, so value * factor must fit the int range.
        return Math.round(value * factor) / factor;
    }

    public static float min(float a, float b, float c, float d) {
        return Math.min(Math.min(a, b), Math.min(c, d));
    }

    public static float max(float a, float b, float c, float d) {
        return Math.max(Math.max(a, b), Math.max(c, d));
    }
}
