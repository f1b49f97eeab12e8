/*
 * Turns an incoming PK message into a LiveInvitePkResult stored on the host activity, then updates
 * the PK status through the view model. The isInvite flag, fixed at construction, picks the
 * branch: pendingInvitePkResult with status 10, or wishInvitePk with status 1. Both branches pass
 * 1 as the first status argument and set callerType 1.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.PKMessage

internal class PkMessageHandler(
    private val isInvite: Boolean,
    private val activity: LiveHostActivity,
) : (PKMessage) -> Unit {
    override fun invoke(p1: PKMessage) {
        onPkMessage(p1)
    }

    private fun onPkMessage(it: PKMessage) {
        if (isInvite) {
            activity.pendingInvitePkResult = LiveInvitePkResult(
                it.accountId,
                it.roomName?.toInt(),
                pkRecordId = it.pkRecordId,
                callerType = 1,
            )
            // When the record id is null, the result is still stored but no status update is sent.
            it.pkRecordId?.let { recordId ->
                activity.liveHostViewModel.updatePkStatus(
                    1,
                    10,
                    recordId.toInt(),
                )
            }
        } else {
            activity.wishInvitePk = LiveInvitePkResult(
                it.accountId,
                it.roomName?.toInt(),
                pkRecordId = it.pkRecordId,
                callerType = 1,
            )
            // Same rule as the invite branch: with no record id, only wishInvitePk is set.
            it.pkRecordId?.let { recordId ->
                activity.liveHostViewModel.updatePkStatus(
                    1,
                    1,
                    recordId.toInt(),
                )
            }
        }
    }
}
