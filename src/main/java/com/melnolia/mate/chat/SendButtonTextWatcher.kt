package com.melnolia.mate.chat

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.melnolia.mate.chat.databinding.FragmentChatBinding

/**
 * Keeps the send button's enabled state in step with the chat input. Only afterTextChanged acts:
 * it disables the button for null or whitespace-only text and enables it otherwise.
 */
class SendButtonTextWatcher(private val binding: FragmentChatBinding) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Do nothing
    }

    override fun afterTextChanged(editable: Editable?) {
        if (editable == null || editable.isBlank()) {
            binding.btnSend.isEnabled = false
        } else {
            binding.btnSend.isEnabled = true
        }
        // Visibility is set to VISIBLE on every edit, whatever the content, so any text change
        // reveals the button.
        binding.btnSend.visibility = View.VISIBLE
    }
}
