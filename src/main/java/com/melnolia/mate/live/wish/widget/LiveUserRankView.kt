/*
 * Shows a horizontal row of up to three ranked user avatars, each with an optional charm value,
 * followed by an online count label. setRankUsers stores the list and resets all three slots
 * before filling one slot for each of indexes 0 to 2 that exists. Items beyond index 2 are
 * ignored. The click listeners read the stored list when tapped, so each tap reports the user
 * currently at that slot's index to onRankItemClickListener. onMeasure supplies a default height
 * when the parent does not fix one.
 */
package com.melnolia.mate.live.wish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.common.ResourceUtils
import app.image.ImageSize
import app.image.clearImage
import app.image.loadImage
import app.scope2.formatCount
import app.scope2.setHeight
import app.scope2.viewInflater
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.databinding.LayoutLiveUserRankViewBinding
import app.click.DebouncedClickListener

class LiveUserRankView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutLiveUserRankViewBinding.inflate(viewInflater, this)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The index is looked up at click time, so the listener follows later setRankUsers calls.
        // A tap on a slot whose index is missing does nothing.
        binding.flUserRank1.setOnClickListener(DebouncedClickListener {
            rankUsers?.getOrNull(0)?.let {
                onRankItemClickListener?.onRankUserClick(it)
            }
        })
        binding.flUserRank2.setOnClickListener(DebouncedClickListener {
            rankUsers?.getOrNull(1)?.let {
                onRankItemClickListener?.onRankUserClick(it)
            }
        })
        binding.flUserRank3.setOnClickListener(DebouncedClickListener {
            rankUsers?.getOrNull(2)?.let {
                onRankItemClickListener?.onRankUserClick(it)
            }
        })
        binding.tvTotalUser.setOnClickListener(DebouncedClickListener {
            onRankItemClickListener?.onOnlineCountClick()
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For wrap_content or unspecified heights, the dp_33 dimension is applied through
        // setHeight. This measure pass still receives the original heightMeasureSpec.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            val height = ResourceUtils.getDimensionPixelSize(R.dimen.dp_33)
            setHeight(height)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setOnlineCount(onlineCount: Int?) {
        val text = onlineCount.formatCount()
        binding.tvTotalUser.text = text
    }

    /**
     * This is the last list passed to setRankUsers and is null until the first call. The slot
     * click listeners in init read it.
     */
    private var rankUsers: List<UserOnline>? = null

    fun setRankUsers(items: List<UserOnline>?) {
        rankUsers = items
        // All slots are hidden and their images cleared first, so a shorter list leaves no stale
        // avatars. For example, going from three users to one leaves slots 2 and 3 hidden and
        // empty.
        binding.flUserRank1.visibility = View.GONE
        clearImage(binding.rivUserRank1)
        binding.flUserRank2.visibility = View.GONE
        clearImage(binding.rivUserRank2)
        binding.flUserRank3.visibility = View.GONE
        clearImage(binding.rivUserRank3)
        items?.getOrNull(0)?.let {
            binding.flUserRank1.visibility = View.VISIBLE
            binding.rivUserRank1.loadImage(it.avatarUrl, R.drawable.icon_placeholder, ImageSize.S)
            // A null charm counts as 0. Zero or negative hides both the badge shape and the value,
            // while a positive value such as 1500 shows both, with the value passed through
            // formatCount.
            if ((it.charmVal ?: 0) <= 0) {
                binding.shape1.visibility = View.GONE
                binding.tvUserRank1.visibility = View.GONE
            } else {
                binding.shape1.visibility = View.VISIBLE
                binding.tvUserRank1.text = it.charmVal.formatCount()
                binding.tvUserRank1.visibility = View.VISIBLE
            }
        }
        items?.getOrNull(1)?.let {
            binding.flUserRank2.visibility = View.VISIBLE
            binding.rivUserRank2.loadImage(it.avatarUrl, R.drawable.icon_placeholder, ImageSize.S)
            if ((it.charmVal ?: 0) <= 0) {
                binding.shape2.visibility = View.GONE
                binding.tvUserRank2.visibility = View.GONE
            } else {
                binding.shape2.visibility = View.VISIBLE
                binding.tvUserRank2.text = it.charmVal.formatCount()
                binding.tvUserRank2.visibility = View.VISIBLE
            }
        }
        items?.getOrNull(2)?.let {
            binding.flUserRank3.visibility = View.VISIBLE
            binding.rivUserRank3.loadImage(it.avatarUrl, R.drawable.icon_placeholder, ImageSize.S)
            if ((it.charmVal ?: 0) <= 0) {
                binding.shape3.visibility = View.GONE
                binding.tvUserRank3.visibility = View.GONE
            } else {
                binding.shape3.visibility = View.VISIBLE
                binding.tvUserRank3.text = it.charmVal.formatCount()
                binding.tvUserRank3.visibility = View.VISIBLE
            }
        }
    }

    /**
     * This listener is read on every click, so replacing or clearing it takes effect at once.
     */
    var onRankItemClickListener: OnRankItemClickListener? = null

    /**
     * onRankUserClick receives the user at the tapped slot's index. onOnlineCountClick fires from
     * the online count label.
     */
    interface OnRankItemClickListener {

        fun onRankUserClick(item: UserOnline)

        fun onOnlineCountClick()
    }
}
