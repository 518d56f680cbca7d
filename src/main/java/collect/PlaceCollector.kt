/*
 * Hands host.a.j a Collector built over a new empty list, target and tag 1.
 */
package collect

import B2.w_2

import H.Y_2

import java.util.ArrayList

class PlaceCollector(private val host: Host, private val target: Y_2) {
    suspend fun collect(scope: w_2) {
        val collected = ArrayList<Any>()

        host.a.j(Collector(collected, target, 1))
    }
}
