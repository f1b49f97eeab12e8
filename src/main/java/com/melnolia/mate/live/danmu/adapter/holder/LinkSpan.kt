package com.melnolia.mate.live.danmu.adapter.holder

import android.view.View
import app.chat.item.LinkMessage
import app.common.LinkHelper

internal class LinkSpan(

    private val item: LinkMessage,

    private val holder: LiveTextItemViewHolder

) : LinkHelper.UrlLinkSpan.OnLinkClickListener {

    /**
     * The url argument is ignored; the target always comes from item.linkUrl.
     */
    override fun onLinkClick(widget: View, url: String) {

        // An empty linkUrl produces no callback.
        if (item.linkUrl.isNotEmpty()) {

            val click = if (item.linkUrl.startsWith("http")) {

                item.linkUrl

            } else {

                "http://${item.linkUrl}"

            }

            holder.onLinkClick?.invoke(click)

        }

    }

}
