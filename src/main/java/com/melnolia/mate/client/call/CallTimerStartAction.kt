/*
 * Marks the fragment's call timer as running. Once the fragment is joined, it also starts
 * deduction, records the start time and starts the live timer.
 */
package com.melnolia.mate.client.call

import android.os.SystemClock

internal class CallTimerStartAction(
    private val fragment: CallClientFragment
) : () -> Unit {
    override fun invoke() {
        fragment.timerRunning = true
        // timerRunning is already true when this returns early, so the flag can be set while
        // deduction and the timer stay off.
        if (!fragment.isJoined) {
            return
        }
        fragment.callViewModel.startDeduction()
        // The start time uses uptimeMillis, which excludes deep sleep, so compare it only with
        // values from the same clock.
        fragment.callViewModel.callStartTime = SystemClock.uptimeMillis()
        val callTimeMillis = fragment.callViewModel.roomInfo.getCallTimeMillis()
        fragment.startLiveTimer(callTimeMillis)
    }
}
