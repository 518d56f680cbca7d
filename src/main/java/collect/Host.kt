/*
 * A source of interactions (press, focus, hover: tags 0, 1, 2) that the collectors follow.
 */
package collect

import kotlinx.coroutines.flow.MutableSharedFlow

class Host {
    val a = Interactions()

    class Interactions {
        private val flow = MutableSharedFlow<Interaction>(extraBufferCapacity = 64)

        fun emit(interaction: Interaction): Boolean = flow.tryEmit(interaction)

        suspend fun j(collector: Collector) {
            flow.collect(collector)
        }
    }
}

// An interaction of one tag: with no start it begins, with a start it ends that one.
class Interaction(val tag: Int, val start: Interaction? = null)
