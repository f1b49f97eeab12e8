package com.melnolia.mate.host.live

import kotlin.jvm.internal.FunctionReference

/**
 * Passes the clicked message string to handleDanMuText on the LiveHostActivity receiver.
 */
internal class MessageClickHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "onMessageClick", "onMessageClick(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    override fun invoke(p1: String) {
        LiveHostActivity.handleDanMuText(this.receiver as LiveHostActivity, p1)
    }
}
