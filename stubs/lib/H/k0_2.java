/*
 * Stand-in for an obfuscated provided value: a composition local and what it holds below.
 */
package H;

public final class k0_2 {
    public final H_2 local;
    public final Object value;

    public k0_2(H_2 local, Object value) {
        this.local = local;
        this.value = value;
    }
}
