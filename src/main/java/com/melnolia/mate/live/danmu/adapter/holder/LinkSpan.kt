/*
 * Handles taps on links in a system link message by sending the item's jumpUrl to the holder's
 * onLinkClick. If the address has no http prefix, one is added first.
 */
package com.melnolia.mate.live.danmu.adapter.holder

import android.view.View
import app.chat.item.LinkMessage
import app.common.LinkHelper

internal class LinkSpan(

    private val item: LinkMessage,

    private val holder: LiveTextItemViewHolder

) : LinkHelper.UrlLinkSpan.OnLinkClickListener {

    /**
     * The url argument is ignored; the target always comes from item.jumpUrl.
     */
    override fun onLinkClick(widget: View, url: String) {

        // An empty jumpUrl makes the tap do nothing.
        if (item.jumpUrl.isNotEmpty()) {

            val click = if (item.jumpUrl.startsWith("http")) {

                item.jumpUrl

            } else {

                "http://${item.jumpUrl}"

            }

            holder.onLinkClick?.invoke(click)

        }

    }

}
