/*
 * Stand-in for the obfuscated zero-argument function type, handing on to kotlin's Function0.
 */
package r2;

public interface a_2 extends kotlin.jvm.functions.Function0<Object> {
}
