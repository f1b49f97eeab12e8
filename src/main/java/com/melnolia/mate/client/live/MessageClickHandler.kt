package com.melnolia.mate.client.live

/**
 * Passes the clicked string to the activity unchanged.
 */
internal class MessageClickHandler(
    private val activity: LiveClientActivity,
) : (String) -> Unit {
    override fun invoke(p1: String) = activity.onMessage(p1)
}
