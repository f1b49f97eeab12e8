package com.melnolia.mate.host.live

internal class MessageClickRefAlt(private val receiver: LiveVoiceHostActivity) :
    (String) -> Unit {

    /**
     * Same forwarding as MessageClickRef; both send the text to relayNotice.
     */
    fun invokeMessageClickAlt(message: String) {
        LiveVoiceHostActivity.relayNotice(receiver, message)
    }

    override fun invoke(message: String) = invokeMessageClickAlt(message)
}
