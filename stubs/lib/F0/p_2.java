/*
 * Stand-in for the obfuscated velocity value: two floats packed as in u2.a_2. d subtracts, a
 * copies with new components where the mask bit is clear (bit 1 keeps x, bit 2 keeps y).
 */
package F0;

import u2.a_2;

public final class p_2 {
    public final long a;

    public p_2(long packed) {
        this.a = packed;
    }

    public static long d(long first, long second) {
        return a_2.f(a_2.x(first) - a_2.x(second), a_2.y(first) - a_2.y(second));
    }

    public static long a(long packed, float x, float y, int mask) {
        return a_2.f((mask & 1) != 0 ? a_2.x(packed) : x, (mask & 2) != 0 ? a_2.y(packed) : y);
    }
}
