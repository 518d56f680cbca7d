/*
 * Stand-in for the obfuscated keep annotation on the api models; it marks them and does nothing.
 */
package h;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface a_2 {
}
