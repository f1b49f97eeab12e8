package com.melnolia.mate.host.live

internal class VoiceHostNicknameClickRef(private val receiver: LiveVoiceHostActivity) :
    (String) -> Unit {

    /**
     * Same forwarding as VoiceHostMessageClickRef; both send the text to showUserInfoDialogFor.
     */
    fun invokeNicknameClick(message: String) {
        LiveVoiceHostActivity.showUserInfoDialogFor(receiver, message)
    }

    override fun invoke(message: String) = invokeNicknameClick(message)
}
