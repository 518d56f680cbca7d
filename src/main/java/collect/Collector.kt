/*
 * Follows the interactions of one tag: begun ones are kept in the list until they end, and the
 * target state holds whether any is going on.
 */
package collect

import H.Y_2
import kotlinx.coroutines.flow.FlowCollector

class Collector(private val list: ArrayList<Any>, private val target: Y_2, private val tag: Int) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        if (value.tag != tag) return
        if (value.start == null) list.add(value) else list.remove(value.start)
        target.value = list.isNotEmpty()
    }
}
