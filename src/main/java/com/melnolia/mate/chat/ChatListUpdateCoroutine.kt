package com.melnolia.mate.chat

import app.ext.submitListAndWait
import chat.message.Message2

/**
 * Submits messages to the chat adapter. After that suspending call returns, it optionally scrolls
 * to the bottom, then updates the unread bar.
 */
suspend fun ChatListUpdateCoroutine(chatFragment: ChatFragment, it: List<Message2>, isBottom: Boolean) {
    with(chatFragment) {
        privateChatAdapter.submitListAndWait(it)

        if (isBottom) {
            scrollToBottom(true)
        }
        updateUnreadBar()
    }
}
