/*
 * Casts the bound receiver to LiveHostActivity and passes the nullable PK invite event unchanged
 * to handleInvitePk, throwing ClassCastException for other receivers.
 */
package com.melnolia.mate.host.live

import app.ui2.ConsumableValue
import com.melnolia.mate.live.api.model.LiveInvitePkResult

internal class PkInviteHandler(private val receiver: Any?) : Function1<ConsumableValue<LiveInvitePkResult>?, Unit> {
    override fun invoke(p1: ConsumableValue<LiveInvitePkResult>?) {
        LiveHostActivity.handleInvitePk(this.receiver as LiveHostActivity, p1)
    }
}
