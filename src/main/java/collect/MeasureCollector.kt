/*
 * Hands host.interactions.collect a Collector built over a new empty list, target and tag 0.
 */
package collect

import H.Y_2

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

class MeasureCollector(private val host: Host, private val target: Y_2) {
    suspend fun collect(scope: CoroutineScope) {
        val collected = ArrayList<Any>()

        host.interactions.collect(Collector(collected, target, 0))
    }
}
