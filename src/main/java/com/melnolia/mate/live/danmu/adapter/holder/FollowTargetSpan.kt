/*
 * Makes a followed user's name clickable; after the base span's click handling, it sends the
 * target's user id to the holder, or an empty string when absent.
 */
package com.melnolia.mate.live.danmu.adapter.holder

import android.view.View
import com.melnolia.mate.rtm.message.FollowTarget
import span.ColorClickableSpan

internal class FollowTargetSpan(

    color: Int,

    private val holder: LiveTextItemViewHolder,

    private val target: FollowTarget

) : ColorClickableSpan(color) {

    override fun onClick(widget: View) {

        super.onClick(widget)

        holder.onUserClick?.invoke(target.userId ?: "")

    }

}
