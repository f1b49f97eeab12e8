/*
 * Routes a message string to the activity's onMessage, either through the class or through the
 * equivalent method reference below.
 */
package com.melnolia.mate.client.live

internal class MessageClickHandler(
    private val activity: LiveClientActivity,
) : (String) -> Unit {
    override fun invoke(p1: String) = activity.onMessage(p1)
}

fun messageClickHandler(activity: LiveClientActivity): (String) -> Unit =
    activity::onMessage
