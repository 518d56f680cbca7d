/*
 * A source of interactions (press, focus, hover: tags 0, 1, 2) that the collectors follow.
 */
package collect

import kotlinx.coroutines.flow.MutableSharedFlow

class Host {
    val interactions = MutableSharedFlow<Interaction>(extraBufferCapacity = 64)
}

// An interaction of one tag: with no start it begins, with a start it ends that one.
class Interaction(val tag: Int, val start: Interaction? = null)
