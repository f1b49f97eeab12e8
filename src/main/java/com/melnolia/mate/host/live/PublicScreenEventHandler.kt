package com.melnolia.mate.host.live

import app.ui2.ConsumableValue
import kotlin.jvm.internal.FunctionReference

/**
 * Forwards the nullable ConsumableValue<Boolean> to handleInvitePkResult. It does not read or
 * consume the value here.
 */
internal class PublicScreenEventHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "onPublicScreenEvent", "onPublicScreenEvent(Lcom/melnolia/mate/core/base/util/SingleEvent;)V", 0), Function1<ConsumableValue<Boolean>?, Unit> {
    override fun invoke(p1: ConsumableValue<Boolean>?) {
        LiveHostActivity.handleInvitePkResult(this.receiver as LiveHostActivity, p1)
    }
}
