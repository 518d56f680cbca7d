/*
 * Stand-in for obfuscated Kotlin string helpers: J0 trims, handing on to kotlin.
 */
package A2;

public final class e_2 {
    public static CharSequence J0(String text) {
        return kotlin.text.StringsKt.trim((CharSequence) text);
    }
}
