/*
 * Takes a chat item and passes it to the activity's onClickAt handler, with no filtering or
 * change.
 */
package com.melnolia.mate.client.live

import app.chat.item.ChatItem

class VoiceMessageLongClickHandler(activity: LiveVoiceClientActivity) :
    (ChatItem) -> Unit {
    private val activity: LiveVoiceClientActivity = activity

    override fun invoke(it: ChatItem) {
        activity.onClickAt(it)
    }
}
