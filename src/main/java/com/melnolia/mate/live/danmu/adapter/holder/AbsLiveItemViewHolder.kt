/*
 * Builds one line of styled chat text for a live-room message row by adding pieces, one after
 * another, to a SpannableStringBuilder the caller passes in. Badges, the gift icon with its count
 * and the top marker are inflated as small views and drawn to bitmaps. Each bitmap is shown over a
 * one-character placeholder, so the whole row stays a single CharSequence, while names and plain
 * text get colour spans instead. Callers pass the same builder to appendTop, appendUserTags,
 * appendUserName, appendGift and the others, and the order of those calls is the order the pieces
 * appear in. Click handlers are set as spans on exactly the range each piece added.
 */
package com.melnolia.mate.live.danmu.adapter.holder

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.RecyclerView
import app.live.badge.NobleLevelStyler
import app.live.badge.UserTagHelper
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.DanmuTagTopBinding
import com.melnolia.mate.live.databinding.LayoutMessageGiftViewBinding
import com.melnolia.mate.live.databinding.LayoutTagCoolBinding
import com.melnolia.mate.live.databinding.LayoutTagFansBinding
import com.melnolia.mate.live.databinding.LayoutTagGuardianBinding
import com.melnolia.mate.live.databinding.LayoutTagHostBinding
import com.melnolia.mate.live.databinding.LayoutTagNobleBinding
import com.melnolia.mate.live.databinding.LayoutTagRoomManagerBinding
import com.melnolia.mate.live.databinding.LayoutTagShapeBinding
import com.melnolia.mate.rtm.message.UserTag
import app.common.ResourceUtils
import app.ext.toHalfWidth
import app.chat.item.GiftData
import app.account.findRankByName
import span.ClickableColorSpan
import span.DrawableSpan
import app.scope2.contextInflater

/**
 * Base holder that subclasses use to compose their message text; it holds no state beyond the item
 * view.
 */
abstract class AbsLiveItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Resolved from itemView on each access, so inflation and resources follow the view's current
     * context.
     */
    val context: Context get() = itemView.context

    /**
     * 追加View
     *
     * 先追加占位符 #，再用 View 绘制出的位图替换该占位符
     *
     * @param ssb SpannableStringBuilder
     * @param view View
     * @param onClick 点击事件
     */
    fun appendViewToSpannableStringBuilder(
        ssb: SpannableStringBuilder,
        view: View,
        onClick: (() -> Unit)? = null
    ) {
        // A space goes in only between pieces, so the first piece of a row has no leading gap.
        if (ssb.isNotEmpty()) {
            ssb.append(" ")
        }
        ssb.append("#")
        UserTagHelper.disableHorizontalScroll(view)
        // Passing 0 for both specs means UNSPECIFIED, so the view takes its natural size;
        // drawToBitmap throws unless the view is laid out, so measure and layout must come first.
        view.measure(0, 0)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = view.drawToBitmap()
        val drawable = BitmapDrawable(context.resources, bitmap)
        drawable.setBounds(0, 0, view.measuredWidth, view.measuredHeight)
        // lastIndex is the '#' just appended; e.g. "ab" becomes "ab #", so the span covers [3, 4).
        val start = ssb.lastIndex
        val end = start + 1
        // The drawable span paints the bitmap in place of the placeholder, and its bounds match
        // the measured size set above.
        ssb.setSpan(DrawableSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (onClick != null) {
            ssb.setSpan(
                object : ClickableColorSpan() {
                    override fun onClick(widget: View) {
                        super.onClick(widget)
                        onClick()
                    }
                },
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }


    /**
     * 追加gift
     *
     * @param ssb SpannableStringBuilder
     * @param gift GiftData
     */
    fun appendGift(ssb: SpannableStringBuilder, gift: GiftData) {
        // A null gift icon falls back to the placeholder drawable, so the bitmap always has an
        // image.
        val binding = LayoutMessageGiftViewBinding.inflate(context.contextInflater, null, false)
        binding.ivGift.setImageDrawable(
            gift.giftIconDrawable
                ?: ResourceUtils.getDrawable(R.drawable.icon_placeholder)
        )
        binding.tvGiftNum.text = ResourceUtils.getFormattedString(R.string.text_gift_quantity, gift.giftNum)
         // No click handler is passed, so the gift piece is not clickable.
         appendViewToSpannableStringBuilder(ssb, binding.root)
    }

    /**
     * 追加top
     *
     * @param ssb SpannableStringBuilder
     * @param showGiftTop 为 1 时追加
     * @param onClick 点击事件
     */
    fun appendTop(
        ssb: SpannableStringBuilder,
        showGiftTop: Int?,
        onClick: (() -> Unit)? = null
    ) {
        // A null value or any value other than 1 leaves the builder unchanged.
        showGiftTop?.let {
            if (it == 1) {
                val binding = DanmuTagTopBinding.inflate(
                    LayoutInflater.from(context), null, false
                )
                // A lambda is always passed, so the marker always gets a click span, even when
                // onClick is null.
                appendViewToSpannableStringBuilder(ssb, binding.root) {
                    onClick?.invoke()
                }
            }
        }
    }

    /**
     * 追加userName
     *
     * @param ssb SpannableStringBuilder
     * @param userName 用户名
     * @param userTags 用户标签
     * @param color 颜色
     * @param onClick 点击事件
     * @param onLongClick 长按事件
     */
    fun appendUserName(
        ssb: SpannableStringBuilder, userName: String,
        userTags: List<UserTag>?,
        color: Int = ResourceUtils.getColor(R.color.color_w_100),
        onClick: (() -> Unit)? = null,
        onLongClick: (() -> Unit)? = null
    ) {
        var nameColor = color
        // Only the first tag of type 100 counts; a null gradeNumber is treated as 0, so only a
        // positive grade replaces the caller's colour.
        val nameLevel = userTags?.firstOrNull { it.type == 100 }
        if (nameLevel != null) {
            if ((nameLevel.gradeNumber ?: 0) > 0) {
                nameColor = UserTagHelper.getGradeTextColor(nameLevel.gradeNumber)
            }
        }
        if (ssb.isNotEmpty()) {
            ssb.append(" ")
        }
        ssb.append(userName)
        // Worked from the length after appending; e.g. "#" then " Tom" gives length 5, so the span
        // is [2, 5).
        val start = ssb.length - userName.length
        val end = ssb.length
        ssb.setSpan(
            ForegroundColorSpan(nameColor), start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (onClick != null) {
            ssb.setSpan(
                object : ClickableColorSpan(nameColor, onLongClick != null) {
                    override fun onClick(widget: View) {
                        super.onClick(widget)
                        onClick()
                    }

                    override fun onLongClick(widget: View) {
                        super.onLongClick(widget)
                        onLongClick?.invoke()
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 追加userTags
     *
     * @param ssb SpannableStringBuilder
     * @param userTags 用户标签
     * @param isRoomOwner 是否房主
     * @param onTagClick 点击事件
     */
    fun appendUserTags(
        ssb: SpannableStringBuilder,
        userTags: List<UserTag>? = null,
        isRoomOwner: Boolean = false,
        onTagClick: ((UserTag) -> Unit)? = null
    ) {

        // Binds each tag to its own click callback, so a badge tap reports the tag it was built
        // from.
        fun appendUserTag(view: View, tag: UserTag) {
            appendViewToSpannableStringBuilder(ssb, view) {
                onTagClick?.invoke(tag)
            }
        }

        val inflater = LayoutInflater.from(context)

        // 房主
        userTags?.firstOrNull {
            // The host badge is shown only when the caller says this user owns the room; the
            // blocks below run in a fixed order, which sets the badge order.
            it.type == 0 && isRoomOwner
        }?.let { host ->
            val binding = LayoutTagHostBinding.inflate(inflater, null, false)
            appendUserTag(binding.root, host)
        }

        // 管理
        userTags?.firstOrNull {
            it.type == 1
        }?.let { roomManager ->
            val binding = LayoutTagRoomManagerBinding.inflate(inflater, null, false)
            appendUserTag(binding.root, roomManager)
        }

        // 等级
        userTags?.firstOrNull {
            it.type == 100
        }?.let { level ->
            if (level.gradeNumberEx > 0) {
                val binding = LayoutTagShapeBinding.inflate(inflater, null, false)
                UserTagHelper.bindShapeTag(binding, level)
                appendUserTag(binding.root, level)
            }
        }

        // 贵族
        userTags?.firstOrNull { it.type == 400 }?.let { noble ->
            noble.content.findRankByName()?.let { task ->
                val binding = LayoutTagNobleBinding.inflate(inflater, null, false)
                NobleLevelStyler.applyNobleLevel(binding.root, task)
                appendUserTag(binding.root, noble)
            }
        }

        // 守护
        userTags?.firstOrNull { it.type == 300 }?.let { guardian ->
            val binding = LayoutTagGuardianBinding.inflate(inflater, null, false)
            appendUserTag(binding.root, guardian)

        }

        // 酷
        userTags?.firstOrNull { it.type == 200 }?.let { cool ->
            if (cool.gradeNumberEx > 0) {
                val binding = LayoutTagCoolBinding.inflate(inflater, null, false)
                UserTagHelper.bindCoolTag(binding, cool)
                appendUserTag(binding.root, cool)
            }
        }

        // 粉丝团
        userTags?.firstOrNull { it.type == 500 }?.let { fans ->
            if (fans.gradeNumberEx > 0) {
                val binding = LayoutTagFansBinding.inflate(inflater, null, false)
                UserTagHelper.bindFansTag(binding, fans, true)
                appendUserTag(binding.root, fans)
            }
        }
    }

    fun getColorText(
        text: String,
        color: Int = ResourceUtils.getColor(R.color.color_w_100),
        onClick: (() -> Unit)? = null,
    ): CharSequence {
        // The text is turned into half-width characters first, and colour and click then cover the
        // whole converted string.
        var msg: SpannableString = SpannableString(text.toHalfWidth())
        msg.setSpan(
            ForegroundColorSpan(color), 0, msg.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (onClick != null) {
            msg.setSpan(
                object : ClickableColorSpan(color) {
                    override fun onClick(widget: View) {
                        super.onClick(widget)
                        onClick()
                    }
                }, 0, msg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return msg
    }

}
