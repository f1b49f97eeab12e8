/*
 * Waits for the number of seconds under delayTime in the map, then builds a turn result dialog
 * from the same map's result and time entries. runJump is a suspend function and must be called
 * from a coroutine. Both delayTime and time must be stored as Double values, or the casts throw.
 */
package com.melnolia.mate.client.live

import app.common.ResourceUtils
import com.melnolia.mate.client.R
import com.melnolia.mate.webview.dialog.ActiveDialogFragment
import kotlinx.coroutines.delay

/**
 * 延迟 delayTime 秒后在主线程显示转盘结果弹窗
 */
internal class JumpH5ResultCoroutine(
    private val map: Map<String, Any?>,
    private val activity: LiveVoiceClientActivity,
) {
    suspend fun runJump() {
        val delayTime = map["delayTime"] as Double
        // Converts seconds to milliseconds, so 1.5 becomes 1500; any fraction below one
        // millisecond is truncated.
        val delayMs = (delayTime * 1000).toLong()
        delay(delayMs)
        // The dialog is posted to the UI thread because the coroutine may resume on another thread
        // after the delay.
        activity.runOnUiThread {
            showTurnResultDialog(activity, map)
        }
    }

    companion object {
        private fun showTurnResultDialog(
            activity: LiveVoiceClientActivity,
            result: Map<String, Any?>,
        ) {
            val title = ResourceUtils.getString(R.string.text_turn_result)
            val winner = result["result"].toString()
            val distance = result["time"] as Double
            ActiveDialogFragment.newInstance(activity.supportFragmentManager, title, winner, distance)
        }
    }
}
