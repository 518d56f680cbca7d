/*
 * The block ScrollState.scrollMutate runs under its mutex: an enabled state takes the whole delta,
 * leaving nothing in remainingPx; a disabled one leaves the delta as it came.
 */
package scroll

import kotlin.jvm.internal.Ref

fun scrollMutateBlock(velocity: Long, state: ScrollState, remainingPx: Ref.LongRef): () -> Unit = {
    remainingPx.element = if (state.enabled) 0L else velocity
}
