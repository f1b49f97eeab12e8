/*
 * Base for moment list rows. It binds the header and footer shared by every row layout: avatar,
 * live state, name, gender and age, date, and like and gift counts. Subclasses bind their own body
 * in bindContent. bind picks between a full rebind and a footer-only refresh based on the payload,
 * so counts can change without reloading images. The visibility, release and recycle hooks do
 * nothing here and are left for subclasses to override.
 */
package com.melnolia.mate.home.ui.moment.list.child.adapter.holder

import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.account.UserStatus
import app.anim.playSvgaOnLifecycle
import app.image.ImageSize
import app.image.loadImageSimple
import app.model.enums.Gender
import app.scope2.formatCount
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutMomentFooterViewBinding
import com.melnolia.mate.home.databinding.LayoutMomentHeaderViewBinding
import com.melnolia.mate.home.ui.moment.model.MomentInfo

/**
 * The header's live animation is played against this owner's lifecycle.
 */
abstract class AbsBaseMomentViewHolder(
    protected val lifecycleOwner: LifecycleOwner,
    view: View,
) : RecyclerView.ViewHolder(view) {
    open fun onVisible() {
    }

    open fun onInvisible() {
    }

    open fun onRelease() {
    }

    open fun onRecycle() {
    }
    /**
     * Only the exact string "payload_interact" limits the update to the footer; any other payload
     * runs the subclass's full bindContent.
     */
    open fun bind(position: Int, item: MomentInfo, payload: Any) {
        if (payload == "payload_interact") {
            bindInteract(item)
        } else {
            bindContent(position, item)
        }
    }

    abstract fun bindContent(position: Int, item: MomentInfo)
    /**
     * The item layout must contain a view with id footerLayout, or the !! throws.
     */
    protected fun bindInteract(item: MomentInfo) {
        val interactBinding = LayoutMomentFooterViewBinding.bind(
            itemView.findViewById<View>(R.id.footerLayout)!!
        )
        interactBinding.likeImage.isSelected = item.interactData.likeStatus
        //like number
        val likeNumber = item.interactData.likeCount
        // A count of zero or less hides the label instead of showing 0; for example, a likeCount
        // of 12 shows its formatted text.
        if (likeNumber > 0) {
            interactBinding.likeNumberText.visibility = View.VISIBLE
            interactBinding.likeNumberText.text = likeNumber.formatCount()
            // The number's selected state mirrors likeImage, so both follow likeStatus together.
            interactBinding.likeNumberText.isSelected = item.interactData.likeStatus
        } else {
            interactBinding.likeNumberText.visibility = View.GONE
        }
        //gift number
        val giftNumber = item.interactData.giftCount
        if (giftNumber > 0) {
            interactBinding.giftNumberText.visibility = View.VISIBLE
            interactBinding.giftNumberText.text = giftNumber.formatCount()
        } else {
            interactBinding.giftNumberText.visibility = View.GONE
        }
    }

    /**
     * Same precondition as bindInteract, but for a view with id headerLayout.
     */
    protected fun bindHeader(item: MomentInfo) {
        val binding = LayoutMomentHeaderViewBinding.bind(
            itemView.findViewById<View>(R.id.headerLayout)!!
        )
        binding.headerImage.loadImageSimple(
            item.user.avatarUrl, size = ImageSize.M, border = true, cacheStrategy = DiskCacheStrategy.ALL
        )
        // The state badge is shown only when lineStatus equals 2.
        binding.stateView.visibility = if (item.lineStatus == 2) View.VISIBLE else View.GONE
        // Any status other than UserStatus.Live stops the animation, so a rebound row does not
        // keep a previous live animation running.
        if (item.lineStatus != UserStatus.Live.status) {
            binding.liveAnimationView.stopAnimation(true)
        } else {
            binding.liveAnimationView.playSvgaOnLifecycle(lifecycleOwner, "live.svga", true)
        }
        binding.nameText.text = item.user.nickNameEx
        val age = item.user.age
        val gender = item.user.genderEx
        // Needs both an age and a known gender; if either is missing, the whole block is hidden
        // rather than half filled.
        if (age != null && gender != Gender.Unknown) {
            binding.genderLayout.visibility = View.VISIBLE
            // The selected state is true only for Female.
            binding.genderImage.isSelected = gender == Gender.Female
            binding.ageText.text = age.toString()
        } else {
            binding.genderLayout.visibility = View.GONE
        }
        binding.publishDateText.text = item.publishText
    }
}
