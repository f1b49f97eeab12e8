package app.sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import kotlin.math.sqrt

/**
 * 摇一摇监听：加速度超过阈值时回调，两次回调至少间隔 [intervalMs]
 */
class ShakeListener(
    private val threshold: Float = 15f,
    private val intervalMs: Long = 1000L
) : SensorEventListener {

    private var callback: (() -> Unit)? = null
    private var lastShakeMs = 0L

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // 减去重力加速度后的合力
        val force = sqrt(x * x + y * y + z * z) - 9.81f
        val now = System.currentTimeMillis()
        if (force > threshold && now - lastShakeMs > intervalMs) {
            lastShakeMs = now
            callback?.invoke()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
