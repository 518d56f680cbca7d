/*
 * Stand-in for the obfuscated saveable holder: its saver (a), registry (b), key (c), value (d),
 * inputs (e) and registration entry (f); d() registers it.
 */
package Q;

public class a_2 {
    public B.U0_2 a;
    public b_2 b;
    public String c;
    public Object d;
    public Object[] e;
    public A0.b_2 f;

    public void d() {
        if (b != null && c != null) f = b.register(c, this);
    }
}
