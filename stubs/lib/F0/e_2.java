/*
 * Stand-in for the obfuscated dp value.
 */
package F0;

public final class e_2 {
    public final float e;

    public e_2(float value) {
        this.e = value;
    }
}
