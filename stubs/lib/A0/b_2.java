/*
 * Stand-in for an obfuscated registration and nested-scroll dispatcher: k and j report what a
 * parent consumes before and after a scroll step (nothing, here), L unregisters.
 */
package A0;

public class b_2 {
    public F0.p_2 k(long available) {
        return new F0.p_2(0L);
    }

    public F0.p_2 j(long consumed, long available) {
        return new F0.p_2(0L);
    }

    public void L() {
    }
}
