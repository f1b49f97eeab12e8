package com.melnolia.mate.client.live

/**
 * The received Int is handed unchanged to onReceivedKillLiveSign on this activity.
 */
fun killLiveSignHandler(activity: LiveClientActivity): (Int) -> Unit =
    activity::onKillLiveSign
