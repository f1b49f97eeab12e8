package com.melnolia.mate.chat

import com.melnolia.mate.live.api.model.Gift

/**
 * Deferred action that queues a gift on the chat fragment's gift player when invoked.
 */
class SendGiftAction(private val chatFragment: ChatFragment, private val gift: Gift) : () -> Unit {
    override fun invoke() {
        chatFragment.giftPlayer.enqueue(gift)
    }
}
