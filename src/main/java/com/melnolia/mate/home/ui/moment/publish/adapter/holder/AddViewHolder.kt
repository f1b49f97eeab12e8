/*
 * Supplies the holder for the publish list's add entry; binding reads nothing from the item.
 */
package com.melnolia.mate.home.ui.moment.publish.adapter.holder

import com.melnolia.mate.home.databinding.LayoutPublishAddItemViewBinding
import publish.PublishItem

class AddViewHolder(val binding: LayoutPublishAddItemViewBinding) : PublishViewHolder(binding.root) {
    override fun bind(position: Int, item: PublishItem) {
    }
}
