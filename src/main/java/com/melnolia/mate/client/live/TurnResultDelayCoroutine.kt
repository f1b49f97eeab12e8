/*
 * Waits the delay named in a result map, then shows the turn result in an ActiveDialogFragment on
 * the UI thread.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.client.R
import com.melnolia.mate.webview.dialog.ActiveDialogFragment
import app.common.ResourceUtils
import kotlinx.coroutines.delay

/**
 * Example: delayTime 1.5 waits 1500 ms; delayTime must be a Double or the cast fails before any
 * wait.
 */
internal suspend fun LiveClientActivity.turnResultDelayCoroutine(result: Map<String, Any>) {
    // delayTime 以秒为单位
    delay(((result["delayTime"] as Double) * 1000).toLong())
    runOnUiThread { showTurnResultDialog(result) }
}

private fun LiveClientActivity.showTurnResultDialog(result: Map<String, Any>) {
    ActiveDialogFragment.newInstance(
        supportFragmentManager,
        ResourceUtils.getString(R.string.text_turn_result),
        result["result"].toString(),
        result["time"] as Double
    )
}
