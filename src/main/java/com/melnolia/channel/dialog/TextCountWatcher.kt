/*
 * Refreshes the dialog's count label on each edit of its text field, showing the current length
 * over the field's maximum length, for example 5/200 in notice mode. Only onTextChanged does any
 * work; the other two callbacks are empty.
 */
package com.melnolia.channel.dialog

import android.text.Editable
import android.text.TextWatcher
import com.melnolia.channel.databinding.ChannelLayoutRoomInfoEditDialogBinding
import app.scope2.getMaxLength

/**
 * 文字改变监听
 */
class TextCountWatcher(private val binding: ChannelLayoutRoomInfoEditDialogBinding) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    //更新当前总共可输入的文字以及当前文字的数量
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val totalLength = s?.length ?: 0
        binding.countText.text = "$totalLength/${binding.contentEdit.getMaxLength()}"
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
