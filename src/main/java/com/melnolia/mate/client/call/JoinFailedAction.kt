/*
 * Reports a failed channel join to the view model with the code, a reason text and the room
 * number, and then tells the fragment the join failed.
 */
package com.melnolia.mate.client.call

import app.common.ResourceUtils
import com.melnolia.mate.live.R

internal class JoinFailedAction(
    private val fragment: CallClientFragment,
    private val code: Int,
    private val reason: Int
) : () -> Unit {
    override fun invoke() {
        // Reports only while the fragment still counts as joined; otherwise the failure is dropped
        // silently.
        if (!fragment.isJoined) {
            return
        }
        val failCode = code.toString()
        // With reason 3 the text is "reason=3 " followed by the localized join-fail string.
        val failReason = "reason=" + reason + " " + ResourceUtils.getString(R.string.text_join_fail)
        fragment.callViewModel.joinRtcError(
            failCode,
            failReason,
            fragment.callViewModel.roomInfo.roomNumber.toString()
        )
        fragment.onJoinChannelFail()
    }
}
