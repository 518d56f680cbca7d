/*
 * Stand-in for an obfuscated static composition local.
 */
package H;

public class N0_2 extends j0_2 {
    public N0_2(Object defaultValue) {
        super(defaultValue);
    }
}
