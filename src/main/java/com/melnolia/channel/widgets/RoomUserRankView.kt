/*
 * A horizontal strip that shows the avatar and formatted wealth value for up to three ranked
 * users, plus a tappable online count. setRankUsers stores the list and redraws the three slots.
 * The click handlers set in init read the stored list by index at tap time, so a tap always
 * resolves against the latest list. Entries beyond the third are ignored.
 */
package com.melnolia.channel.widgets

import app.click.DebouncedClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.common.ResourceUtils
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.formatCount
import app.scope2.setHeight
import app.scope2.viewInflater
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomUserRankViewBinding
import com.melnolia.channel.model.data.RoomUser

class RoomUserRankView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    interface OnRankItemClickListener {
        fun onRankUserClick(user: RoomUser)
        fun onOnlineCountClick()
    }

    var onRankItemClickListener: OnRankItemClickListener? = null
    val binding = ChannelLayoutRoomUserRankViewBinding.inflate(viewInflater, this)

    /**
     * Lets the click handlers map a slot to its user. Only indices 0 to 2 are ever read.
     */
    private var rankUsers: List<RoomUser>? = null

    /**
     * Hides all three slots first so that a shorter list leaves no stale slot visible. It then
     * reveals one slot per available entry. For example, a list of two users shows slots one and
     * two, and slot three stays gone. A null or empty list hides every slot.
     */
    fun setRankUsers(value: List<RoomUser>?) {
        rankUsers = value
        binding.rankOneLayout.visibility = View.GONE
        binding.rankTwoLayout.visibility = View.GONE
        binding.rankThreeLayout.visibility = View.GONE
        if (!value.isNullOrEmpty()) {
            binding.rankOneLayout.visibility = View.VISIBLE
            binding.rankOneAvatar.loadImageSimple(
                value[0].avatarUrl,
                R.drawable.icon_placeholder,
                ImageSize.S
            )
            binding.rankOneText.text = value[0].wealthVal.formatCount()

            if (value.count() >= 2) {
                binding.rankTwoLayout.visibility = View.VISIBLE
                binding.rankTwoAvatar.loadImageSimple(
                    value[1].avatarUrl,
                    R.drawable.icon_placeholder,
                    ImageSize.S
                )
                binding.rankTwoText.text = value[1].wealthVal.formatCount()

            }

            if (value.count() >= 3) {
                binding.rankThreeLayout.visibility = View.VISIBLE
                binding.rankThreeAvatar.loadImageSimple(
                    value[2].avatarUrl,
                    R.drawable.icon_placeholder,
                    ImageSize.S
                )
                binding.rankThreeText.text = value[2].wealthVal.formatCount()
            }
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        binding.rankOneLayout.setOnClickListener(DebouncedClickListener {
            // getOrNull returns null when the list is null or shorter than the slot index, so the
            // tap does nothing instead of throwing.
            rankUsers?.getOrNull(0)?.let {
                onRankItemClickListener?.onRankUserClick(it)
            }
        })
        binding.rankTwoLayout.setOnClickListener(DebouncedClickListener {
            rankUsers?.getOrNull(1)?.let {
                onRankItemClickListener?.onRankUserClick(it)
            }
        })
        binding.rankThreeLayout.setOnClickListener(DebouncedClickListener {
            rankUsers?.getOrNull(2)?.let {
                onRankItemClickListener?.onRankUserClick(it)
            }
        })
        binding.totalUserText.setOnClickListener(DebouncedClickListener {
            onRankItemClickListener?.onOnlineCountClick()
        })
    }

    /**
     * Falls back to a dp_28 height only when the parent does not impose an exact height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setHeight(ResourceUtils.getDimensionPixelSize(R.dimen.dp_28))
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The value is passed to formatCount unchanged, including null.
     */
    fun setOnlineCount(onlineCount: Int?) {
        binding.totalUserText.text = onlineCount.formatCount()
    }
}
