package liveroom

import androidx.lifecycle.MutableLiveData

/** Live-room events shared across screens. */
object LiveRoomEvents {
    /** Posted true after a gift sent in a live room succeeds. */
    val giftSentEvent = MutableLiveData<Boolean>()

    /** Posted when a live room's gift panel shows or hides. */
    val giftPanelVisible = MutableLiveData<Boolean>()
}
