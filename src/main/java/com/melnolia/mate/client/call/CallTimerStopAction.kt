/*
 * Clears the fragment's timer flag and cancels its live timer; it does not touch deduction.
 */
package com.melnolia.mate.client.call

internal class CallTimerStopAction(
    private val fragment: CallClientFragment
) : () -> Unit {
    override fun invoke() {
        fragment.timerRunning = false
        fragment.cancelLiveTimer()
    }
}
