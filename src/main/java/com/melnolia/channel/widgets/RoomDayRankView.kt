/*
 * A pill-shaped horizontal strip that cycles through the room's daily rank entries in a flipping
 * view. Tapping an entry opens a rank web page in a dialog. setRankValue hides the strip for a
 * null or empty list, updates items in place when the count is unchanged, and otherwise rebuilds
 * one TextView per Rank and restarts flipping. Each item's click goes through onRankClick, which
 * checks the host activity, the current room, the configured rank URL and a user id in turn,
 * logging and stopping at the first one that is missing. Both the create path and the update path
 * take item labels from formatRankText.
 */
package com.melnolia.channel.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.account.AppViewModel
import app.account.UserManager
import app.click.DebouncedClickListener
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomDayRankViewBinding
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.webview.H5DialogFragment
import app.common.ResourceUtils
import app.logging.Logger
import room.RoomManager
import app.ext.dpToPx
import app.scope2.isActivityDestroyed
import app.scope2.viewInflater
import app.scope2.setHeight

class RoomDayRankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val binding = ChannelLayoutRoomDayRankViewBinding.inflate(viewInflater, this)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.drawable.channel_room_info_shape)
    }

    /**
     * A fixed height from the dp_24 resource applies only when the parent does not impose an exact
     * height. An exact height spec is used as given.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setHeight(ResourceUtils.getDimensionPixelSize(R.dimen.dp_24))
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setRankValue(values: List<Rank>?) {
        if (values.isNullOrEmpty()) {
            // Flipping stops before the children are removed, so an empty flipper is not left
            // cycling. The whole strip is then hidden.
            binding.vfRank.stopFlipping()
            binding.vfRank.removeAllViews()
            binding.root.isVisible = false
        } else {
            binding.root.isVisible = true
            // With the same count, the existing items get new text in place and flipping continues
            // uninterrupted. Their click handlers are rebound to the new Rank.
            if (values.size == binding.vfRank.childCount) {
                for (i in 0 until binding.vfRank.childCount) {
                    val rank = values[i]
                    (binding.vfRank.getChildAt(i) as TextView).text = rank.formatRankText()
                    binding.vfRank.getChildAt(i).setOnClickListener(DebouncedClickListener {
                        onRankClick(rank)
                    })
                }
            } else {
                // A changed count, including zero to some, drops all old items and rebuilds them.
                // For example, 3 existing items and 2 new ranks give 2 fresh items, and flipping
                // starts again.
                binding.vfRank.stopFlipping()
                binding.vfRank.removeAllViews()
                values.forEach {
                    binding.vfRank.addView(createRankItem(it))
                }
                binding.vfRank.startFlipping()
            }
        }
    }

    /**
     * Each item fills the flipper as white, 12sp, single-line text aligned to the start and
     * centered vertically. Its click listener captures this Rank, and the in-place path in
     * setRankValue later replaces that listener.
     */
    private fun createRankItem(rank: Rank): TextView = TextView(context).also {
        it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        it.setTextColor(Color.parseColor("#FFFFFF"))
        it.setSingleLine(true)
        it.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).also {
            it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        it.text = rank.formatRankText()
        it.setOnClickListener(DebouncedClickListener {
            onRankClick(rank)
        })
    }

    private fun onRankClick(rank: Rank) {
        // A FragmentActivity context is needed because the dialog is shown through its
        // supportFragmentManager. Any other context fails this cast, and the click is only logged.
        val activity = context as? FragmentActivity
        if (activity == null || activity.isActivityDestroyed) {
            Logger.warn("tag_room", "onRankClick activity is invalid, activity=${context}")
            return
        }

        val roomInfo = RoomManager.roomInfo
        if (roomInfo == null) {
            Logger.warn("tag_room", "onRankClick roomInfo is null, rank=$rank")
            return
        }

        val rankUrl = AppViewModel.config?.rankInfo?.rankUrl
        if (rankUrl.isNullOrBlank()) {
            Logger.warn("tag_room", "onRankClick rankUrl is empty, rank=$rank")
            return
        }

        // Logged-in users open the page with their own id. Otherwise the room owner's id is used.
        val userId = if (UserManager.isLoggedIn) {
            UserManager.userInfo?.userId
        } else {
            roomInfo.ownerUserId
        }
        if (userId.isNullOrBlank()) {
            Logger.warn("tag_room", "onRankClick userId is empty, rank=$rank")
            return
        }

        // For example, with rankUrl R, userId 42 and rank type 2, the result is
        // R?chatNumber=42&rankType=2&statusBarHeight=0.
        val targetUrl =
            "$rankUrl?chatNumber=$userId&rankType=${rank.type}&statusBarHeight=0"
        Logger.debug("tag_room", "onRankClick rank=$rank, targetUrl=$targetUrl")

        // Each valid click creates and shows a new dialog, tagged with the H5DialogFragment class
        // name.
        H5DialogFragment.create(
            title = "",
            url = targetUrl,
            radius = 18f.dpToPx(),
        ).show(activity.supportFragmentManager, H5DialogFragment::class.java.name)
    }

    // Type 2 ranks with a positive value also show their position.
    private fun Rank.formatRankText(): String =
        if (type == 2 && rankValue > 0) {
            "$title No.$rankValue"
        } else {
            // Every other case shows the title alone, for example type 2 with rankValue 0, or type
            // 1 with rankValue 5.
            title.toString()
        }
}
