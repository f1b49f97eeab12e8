/*
 * Binds the activity's onGiftLayoutVisibleChanged as a plain Boolean callback.
 */
package com.melnolia.mate.client.live

internal fun giftMenuChangeHandler(activity: LiveClientActivity): (Boolean) -> Unit =
    activity::onGiftLayoutVisibleChanged
