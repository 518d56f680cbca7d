/*
 * Stand-in for an obfuscated Kotlin lambda base class, handing on to kotlin's Lambda.
 */
package s2;

public abstract class j_2 extends kotlin.jvm.internal.Lambda<Object> {
    public j_2(int arity) {
        super(arity);
    }
}
