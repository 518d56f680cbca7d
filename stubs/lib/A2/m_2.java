/*
 * Stand-in for obfuscated Kotlin string helpers: j0 tells a blank text, handing on to kotlin.
 */
package A2;

public final class m_2 {
    public static boolean j0(String text) {
        return kotlin.text.StringsKt.isBlank(text);
    }
}
