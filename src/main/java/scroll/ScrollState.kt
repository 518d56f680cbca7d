/*
 * Holds scroll settings and the isAnimating flag, and routes a scroll step: animateScrollBy keeps
 * one orientation component of the velocity and runs AnimateDeltaContinuation, which reads
 * animationSpec and calls back into scrollMutate, which runs its work under scrollMutex.
 */
package scroll

import A0.b_2
import B.L0_2
import B.U0_2
import B.z0_2
import F0.p_2
import Y.c_2
import kotlin.jvm.internal.Ref
import u2.a_2

class ScrollState(
    public var scrollMutex: L0_2,
    public var orientation: Orientation,
    public var enabled: Boolean,
    public var flingBehavior: U0_2,
    public var animationSpec: b_2
) {
    val isAnimating = H.p_2.B(false)

    suspend fun animateScrollBy(
        velocity: Long,
    ) {
        // The flag is set before the suspended step starts and cleared when it ends, returned,
        // thrown or cancelled, so observers see true for the whole step and only then.
        isAnimating.value = true
        // Keep only the component along the scroll orientation
        val delta = when (orientation) {
            Orientation.Horizontal -> p_2.a(velocity, 0.0f, 0.0f, 1)
            else -> p_2.a(velocity, 0.0f, 0.0f, 2)
        }
        try {
            AnimateDeltaContinuation(this@ScrollState).invoke(p_2(delta))
        } finally {
            isAnimating.value = false
        }
    }

    fun dispatchVelocity(
        scope: ScrollDispatchScope,
        packedValue: Long,
        source: Int,
    ): Long {
        val transform = z0_2(source, 2, this, scope)
        return if (source == 4) {
            (transform.invoke(c_2(packedValue)) as c_2).a
        } else {
            (transform.invoke(c_2(packedValue)) as c_2).a
        }
    }

    suspend fun scrollMutate(velocity: Long): p_2 {
        // The value is wrapped in a LongRef so the block run through scrollMutex can overwrite it,
        // and it is read back only after that call returns.
        val remainingPx = Ref.LongRef().apply {
            this.element = velocity
        }
        scrollMutex.a.a(
            1,
            scrollMutateBlock(velocity, this@ScrollState, remainingPx)
        )
        return p_2(remainingPx.element)
    }

    fun Float.pixelsToOffset(): Long {
        return when (val value = this) {
            // Zero skips the orientation check and maps straight to c_2.b.
            0.0f -> {
                c_2.b
            }

            else -> {
                when (orientation) {
                    Orientation.Horizontal -> a_2.f(value, 0.0f)
                    else -> a_2.f(0.0f, value)
                }
            }
        }
    }
}
