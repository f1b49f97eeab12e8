package com.melnolia.mate.client.call

internal class MuteStateAction(
    private val state: Int,
    private val fragment: CallClientFragment
) : () -> Unit {
    override fun invoke() {
        // State 0 unmutes and 2 mutes, both refreshing the animation; other values do nothing.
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
