/*
 * Makes an @mention clickable; after the base span's click handling, it sends the mention entry's
 * value to the holder's onUserClick.
 */
package com.melnolia.mate.live.danmu.adapter.holder

import android.view.View
import span.ColorClickableSpan

internal class MentionSpan(

    color: Int,

    private val holder: LiveTextItemViewHolder,

    private val entry: Map.Entry<String, String>

) : ColorClickableSpan(color) {

    override fun onClick(widget: View) {

        super.onClick(widget)

        holder.onUserClick?.invoke(entry.value)

    }

}
