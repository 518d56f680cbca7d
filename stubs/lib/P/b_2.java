/*
 * Stand-in for the obfuscated composable lambda: it runs the wrapped content.
 */
package P;

public final class b_2 extends s2.j_2 implements r2.e_2 {
    public final int key;
    public final r2.e_2 content;

    public b_2(int key, r2.e_2 content) {
        super(2);
        this.key = key;
        this.content = content;
    }

    @Override
    public Object g(Object composer, Object changed) {
        return content.g(composer, changed);
    }
}
