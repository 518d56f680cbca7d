/*
 * Stand-in for the obfuscated font weight; i is semi-bold.
 */
package y0;

public final class k {
    public static final k i = new k(600);
    public final int a;

    public k(int weight) {
        this.a = weight;
    }
}
