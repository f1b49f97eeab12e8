/*
 * Forwards each gift menu visibility flag straight to the activity's setGiftVisible.
 */
package com.melnolia.mate.client.live

internal class GiftMenuChangedHandler(
    private val activity: LiveVoiceClientActivity,
) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        activity.setGiftVisible(p1)
    }
}
