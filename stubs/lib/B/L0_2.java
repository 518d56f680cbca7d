/*
 * Stand-in for the obfuscated scroll mutex holder: a runs one scroll block at a time.
 */
package B;

import kotlin.jvm.functions.Function0;

public class L0_2 {
    public final Mutex a = new Mutex();

    public static final class Mutex {
        public synchronized void a(int priority, Function0<?> block) {
            block.invoke();
        }
    }
}
