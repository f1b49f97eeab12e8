/*
 * Maps animation progress to a sine wave that decays as 2^(-10x) around 1, so the output starts at
 * 0, overshoots, then settles near 1.
 */
package app.anim2

import android.view.animation.Interpolator
import kotlin.math.pow
import kotlin.math.sin

/**
 * 弹性动画的插值器。
 */
class ElasticInterpolator(private val period: Float = 0.4f) : Interpolator {
    override fun getInterpolation(input: Float): Float {
        val x = input.toDouble()
        val a = (2.0).pow(-10.0 * x) // 2^(-10x) 通过递增的次数来控制最大振幅
        val p = period // 周期
        return (a * sin((input - p / 4) * (2.0 * Math.PI) / p) + 1.0).toFloat()
    }
}
