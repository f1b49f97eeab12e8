package com.melnolia.mate.host.live

import app.ui2.ConsumableValue
import com.melnolia.mate.live.api.model.LiveInvitePkResult

/**
 * Bound reference to onUpdatePKStatusChanged. The nullable PK result event goes to
 * onUpdatePKStatusChanged on the LiveHostActivity receiver.
 */
internal class PkStatusHandler(private val receiver: Any?) : Function1<ConsumableValue<LiveInvitePkResult>?, Unit> {
    override fun invoke(p1: ConsumableValue<LiveInvitePkResult>?) {
        LiveHostActivity.onUpdatePKStatusChanged(this.receiver as LiveHostActivity, p1)
    }
}
