/*
 * Stand-in for the obfuscated saveable-state registry: holders registered under a key, whose
 * values are saved on request.
 */
package Q;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    public final Map<String, a_2> holders = new HashMap<>();

    public A0.b_2 register(String key, a_2 holder) {
        holders.put(key, holder);
        return new A0.b_2() {
            @Override
            public void L() {
                holders.remove(key, holder);
            }
        };
    }

    public Map<String, Object> save() {
        Map<String, Object> saved = new HashMap<>();
        for (Map.Entry<String, a_2> entry : holders.entrySet()) saved.put(entry.getKey(), entry.getValue().d);
        return saved;
    }
}
