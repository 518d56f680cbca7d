/*
 * Stand-in for the obfuscated coroutine scope type, handing on to kotlinx-coroutines.
 */
package B2;

public interface w_2 extends kotlinx.coroutines.CoroutineScope {
}
