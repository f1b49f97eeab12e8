package com.melnolia.mate.host.live

internal class VoiceHostMessageClickRef(private val receiver: LiveVoiceHostActivity) :
    (String) -> Unit {

    /**
     * Forwards the clicked message text to showUserInfoDialogFor on the bound activity.
     */
    fun invokeMessageClick(message: String) {
        LiveVoiceHostActivity.showUserInfoDialogFor(receiver, message)
    }

    override fun invoke(message: String) = invokeMessageClick(message)
}
