package com.melnolia.mate.chat

import android.view.View
import app.ext.getText
import com.melnolia.mate.chat.databinding.FragmentChatBinding

/**
 * Click handler that sends the chat input's text through the fragment. It implements a function
 * type so it can be passed where a view callback lambda is expected.
 */
class SendButtonClickListener(
    private val binding: FragmentChatBinding,
    private val chatFragment: ChatFragment
) : ((View?) -> Unit) {
    override fun invoke(view: View?) {
        onSendClicked(view)
    }

    fun onSendClicked(view: View?) {
        // SendButtonTextWatcher disables the button for blank input, so this check skips blank
        // sends.
        if (binding.btnSend.isEnabled) {
            with(chatFragment) {
                sendMessage(binding.etInput.getText(true))
            }
        }
    }
}
