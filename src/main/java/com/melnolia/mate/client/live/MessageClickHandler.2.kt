package com.melnolia.mate.client.live

/**
 * Each clicked message string goes to this activity's onMessageClick.
 */
fun messageClickHandler(activity: LiveClientActivity): (String) -> Unit =
    activity::onMessage
