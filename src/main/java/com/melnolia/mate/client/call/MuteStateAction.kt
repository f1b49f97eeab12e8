package com.melnolia.mate.client.call

internal class MuteStateAction(
    private val state: Int,
    private val fragment: CallClientFragment
) : () -> Unit {
    override fun invoke() {
        // State 0 (remote audio stopped) and 2 (decoding) set the remote microphone icon; other values do nothing.
        when (state) {
            0 -> {
                fragment.isMicrophoneOn = false
                fragment.updateMicrophoneIcon()
            }
            2 -> {
                fragment.isMicrophoneOn = true
                fragment.updateMicrophoneIcon()
            }
        }
    }
}
