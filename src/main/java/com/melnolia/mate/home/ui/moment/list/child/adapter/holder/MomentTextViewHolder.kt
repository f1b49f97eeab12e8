/*
 * Binds a text-only moment: header, interaction bar and body text.
 */
package com.melnolia.mate.home.ui.moment.list.child.adapter.holder

import androidx.lifecycle.LifecycleOwner
import com.melnolia.mate.home.databinding.LayoutMomentTextItemViewBinding
import com.melnolia.mate.home.ui.moment.model.MomentInfo

class MomentTextViewHolder(lifecycleOwner: LifecycleOwner, val binding: LayoutMomentTextItemViewBinding) :
    AbsBaseMomentViewHolder(lifecycleOwner, binding.root) {

    override fun bindContent(position: Int, item: MomentInfo) {
        with(binding) {
            bindHeader(item)
            bindInteract(item)
            // Unlike the image and video holders, this view is not hidden when the text is blank.
            textView.text = item.text
        }
    }

}
