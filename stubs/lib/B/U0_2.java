/*
 * Stand-in for an obfuscated behaviour object that the scroll state and the saveable holder only
 * keep.
 */
package B;

public class U0_2 {
}
