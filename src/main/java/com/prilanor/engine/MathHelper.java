/*
 * Static helpers that clamp a float to a range and pick the larger or smaller of two floats.
 */
package com.prilanor.engine;

public final class MathHelper {

    public static float Clamp(float value, float min, float max) {
        // The min test runs first, so when min exceeds max any value below min comes back as min.
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }

    public static float Max(float value1, float value2) {
        return value1 > value2 ? value1 : value2;
    }

    public static float Min(float value1, float value2) {
        return value1 < value2 ? value1 : value2;
    }
}
