package com.melnolia.mate.client.live

/**
 * Mutes video only if the tip count still equals the expected value given at construction.
 */
internal class SelfSpeakingCheck(
    private val expected: Int,
    private val activity: LiveClientActivity,
) : () -> Unit {
    override fun invoke() {
        if (expected == activity.tipCountOf()) {
            activity.setVideoMuted(true)
        }
    }
}
