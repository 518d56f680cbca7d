/*
 * Performs one scroll step for owner: derives a delta from the incoming value through
 * animationSpec, applies it with scrollMutate, then combines scrollMutate's result and
 * animationSpec's remainder into the return value.
 */
package scroll

import F0.p_2

class AnimateDeltaContinuation(val owner: ScrollState) {
    private var position: Long = 0

    suspend operator fun invoke(velocity: p_2): p_2 {
        position = velocity.a
        val animationSpec = owner.animationSpec
        val value = position
        val delta = p_2.d(value, animationSpec.k(value).a)
        val scrolledBy = owner.scrollMutate(delta)
        val overScroll = p_2.d(delta, scrolledBy.a)
        val remainder = owner.animationSpec.j(overScroll, scrolledBy.a)
        return p_2(p_2.d(position, p_2.d(scrolledBy.a, remainder.a)))
    }
}
