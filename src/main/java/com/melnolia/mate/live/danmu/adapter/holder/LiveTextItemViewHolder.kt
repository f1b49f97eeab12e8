/*
 * Renders one live-room chat line into a single spannable text view. bindItem picks an append
 * method by the item's runtime type and sets the row background through NobleLevelStyler. Most
 * append methods then add user tags, a top marker, a clickable name and the message body, in that
 * order. Clickable pieces are spans or lambdas that call back into this holder's nullable callback
 * fields. The two Job fields hold work that is started elsewhere and is cleared through the cancel
 * methods.
 */
package com.melnolia.mate.live.danmu.adapter.holder

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.live.badge.NobleLevelStyler
import app.live.badge.UserTagHelper
import app.chat.item.ChatItem
import app.chat.item.CommentItem
import app.chat.item.FollowItem
import app.chat.item.GiftData
import app.chat.item.GiftMessage
import app.chat.item.LinkMessage
import app.chat.item.RoomMessageItem
import app.chat.item.TargetGiftMessage
import app.chat.item.TextMessage
import app.chat.item.UserMessageItem
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutLiveTextItemViewBinding
import com.melnolia.mate.rtm.message.UserTag
import app.common.EmojiHelper
import app.common.LinkHelper
import app.common.ResourceUtils
import app.scope2.cancelIfActive
import app.ext.toHalfWidth
import app.logging.Logger
import kotlinx.coroutines.Job

class LiveTextItemViewHolder(val binding: LayoutLiveTextItemViewBinding) :
    AbsLiveItemViewHolder(binding.root) {

    /**
     * Both jobs are assigned from outside; each cancel method below cancels its job if active and
     * drops the reference.
     */
    var primaryJob: Job? = null
    var secondaryJob: Job? = null

    /**
     * When set, its result for the bound item becomes the videoLive flag passed to appendUserTags;
     * with no filter the flag is false.
     */
    var filter: ((ChatItem) -> Boolean)? = null

    /**
     * The name lambdas and the spans read these fields when clicked, so reassigning them also
     * affects text that is already bound; a null callback makes that click do nothing.
     */
    var onUserTagClick: ((UserTag) -> Unit)? = null
    var onUserClick: ((userId: String) -> Unit)? = null
    var onTargetUserClick: ((userId: String) -> Unit)? = null
    var onLinkClick: ((url: String) -> Unit)? = null
    /**
     * Unlike the other callbacks, this value is passed to appendUserName at bind time, so a change
     * takes effect only on the next bind.
     */
    var onNameLongClick: (() -> Unit)? = null
    /** 渲染消息内容。 */
    fun bindItem(itemEntity: ChatItem) {
        // A fresh builder on every bind means no spans from a previous item carry over to the
        // recycled view.
        val spannable = SpannableStringBuilder()
        val videoLive = filter?.invoke(itemEntity) ?: false
        // The third NobleLevelStyler argument is true for room, follow, comment, gift and
        // targeted-gift items and false for the rest.
        when (itemEntity) {
            is UserMessageItem -> {
                NobleLevelStyler.applyLiveTextBackground(binding, itemEntity, false)
                appendUserMessage(spannable, itemEntity, videoLive)
            }

            is RoomMessageItem -> {
                NobleLevelStyler.applyLiveTextBackground(binding, itemEntity, true)
                appendRoomMessage(spannable, itemEntity, videoLive)
            }

            is FollowItem -> {
                NobleLevelStyler.applyLiveTextBackground(binding, itemEntity, true)
                appendFollow(spannable, itemEntity, videoLive)
            }

            is CommentItem -> {
                NobleLevelStyler.applyLiveTextBackground(binding, itemEntity, true)
                appendCommentItem(spannable, itemEntity, videoLive)
            }

            is LinkMessage -> {
                NobleLevelStyler.applyLiveTextBackground(binding, itemEntity, false)
                appendLinkMessage(spannable, itemEntity)
            }

            is TextMessage -> {
                NobleLevelStyler.applyLiveTextBackground(binding, itemEntity, false)
                appendText(spannable, itemEntity, videoLive)
            }

            is GiftMessage -> {
                NobleLevelStyler.applyLiveTextBackground(binding, itemEntity, true)
                appendGiftMessage(spannable, itemEntity, videoLive)
            }

            is TargetGiftMessage -> {
                NobleLevelStyler.applyLiveTextBackground(binding, itemEntity, true)
                appendTargetGift(spannable, itemEntity, videoLive)
            }

            else -> {
                // Unknown item types get a background but no content, so the text view is cleared.
                NobleLevelStyler.applyLiveTextBackground(binding, itemEntity, false)
            }
        }
        binding.tvContent.text = spannable
    }

    fun appendUserMessage(builder: SpannableStringBuilder, item: UserMessageItem, videoLive:Boolean=false) {
        // The line is built from tags, the top marker and the name in appendUserName's default
        // colour, followed by the fixed charge text; the name has no long-click handler here.
        appendUserTags(builder, item.userTags, videoLive, onUserTagClick)
        appendTop(builder, item.showGiftTop)
        appendUserName(builder, item.userName, item.userTags, onClick = {
            onUserClick?.invoke(item.userId)
        })
        // The separator is added only when something precedes it, so a line with no tags, marker
        // or name does not start with a space.
        if (builder.isNotEmpty()) {
            builder.append(" ")
        }
        builder.append(getColorText(ResourceUtils.getString(R.string.text_live_charge)))
    }

    fun appendCommentItem(builder: SpannableStringBuilder, item: CommentItem, videoLive:Boolean=false) {
        appendUserTags(builder, item.userTags, videoLive, onUserTagClick)
        appendTop(builder, item.showGiftTop)
        // Comment lines colour the name with color_w_50 and add the long-click handler.
        appendUserName(builder, item.userName, item.userTags, ResourceUtils.getColor(R.color.color_w_50), onClick = {
            onUserClick?.invoke(item.userId)
        }, onLongClick = onNameLongClick)
        if (builder.isNotEmpty()) {
            builder.append(" ")
        }

        // The comment and each mention label both go through toHalfWidth, so the substring search
        // compares the same character forms.
        val ssb = SpannableString(item.comment.toHalfWidth())
        val buildAtMap = item.atUser
        // forEach returns Unit, so the elvis branch after it runs only when atUser is null, and
        // then the whole comment is tinted color_w_50. An empty map leaves the comment untinted.
        buildAtMap?.forEach {
            val atLabel = it.key.toHalfWidth()
            if (ssb.contains(atLabel)) {
                // Only the first occurrence of each label is styled, and only when the character
                // just before it is '@'. For the comment "hi @Bob" with key "Bob", indexOf is 4
                // and the '@' is at 3, so both spans cover 3 until 7.
                val indexOf = ssb.indexOf(atLabel)
                if (indexOf >= 1 && ssb.subSequence(indexOf - 1, indexOf).toString().contains("@")) {
                    //@样式
                    val gradeNumber = buildAtMap["gradeNumber"]?.toIntOrNull()
                    val color = UserTagHelper.getGradeTextColor(gradeNumber)
                    ssb.setSpan(
                        ForegroundColorSpan(color),
                        indexOf - 1,
                        indexOf + atLabel.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // A tap on the mention sends the entry's value to onUserClick.
                    val clickableSpan = MentionSpan(
                        color, this, it
                    )
                    ssb.setSpan(
                        clickableSpan,
                        indexOf - 1,
                        indexOf + atLabel.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } ?: ssb.setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(R.color.color_w_50)),
            0,
            ssb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Emoji formatting runs on the already-styled text, after all spans are set.
        builder.append(EmojiHelper.formatEmoji(ssb))
    }

    fun appendRoomMessage(builder: SpannableStringBuilder, item: RoomMessageItem, videoLive:Boolean=false) {
        appendUserTags(builder, item.userTags, videoLive, onUserTagClick)
        appendTop(builder, item.showGiftTop)
        // Room-entry and follow lines both colour the name with color_s1.
        appendUserName(
            builder,
            item.userName,
            item.userTags,
            ResourceUtils.getColor(R.color.color_s1),
            onClick = {
                onUserClick?.invoke(item.userId)
            }, onLongClick = onNameLongClick
        )
        if (builder.isNotEmpty()) {
            builder.append(" ")
        }
        builder.append(getColorText(ResourceUtils.getString(R.string.text_live_enter)))
    }

    fun appendFollow(builder: SpannableStringBuilder, item: FollowItem, videoLive:Boolean=false) {
        appendUserTags(builder, item.userTags, videoLive, onUserTagClick)
        appendTop(builder, item.showGiftTop)
        appendUserName(
            builder,
            item.userName,
            item.userTags,
            ResourceUtils.getColor(R.color.color_s1),
            onClick = {
                onUserClick?.invoke(item.userId)
            }, onLongClick = onNameLongClick
        )
        if (builder.isNotEmpty()) {
            builder.append(" ")
        }
        // The wording depends on whether a target user is present; with a target, the line ends
        // with that user's name.
        if (item.followTarget != null) {
            builder.append(getColorText(ResourceUtils.getString(R.string.text_live_follow2)))
        } else {
            builder.append(getColorText(ResourceUtils.getString(R.string.text_live_follow)))
        }
        val followTarget = item.followTarget
        if (followTarget != null) {
            builder.append(" ")
            // A null nickname becomes an empty string.
            val ssb = SpannableString(followTarget.nickName ?: "")
            // The nickname colour comes from the target's grade, and the same colour is passed to
            // FollowTargetSpan.
            val color = UserTagHelper.getGradeTextColor(followTarget.gradeInfo?.gradeNumber)
            ssb.setSpan(ForegroundColorSpan(color), 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A tap on the target's name reports its id through onUserClick, not
            // onTargetUserClick.
            val span = FollowTargetSpan(color, this, followTarget)
            ssb.setSpan(span, 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(ssb)
        }
    }

    fun appendText(builder: SpannableStringBuilder, item: TextMessage, videoLive:Boolean=false) {
        appendUserTags(builder, item.userTags, videoLive, onUserTagClick)
        appendTop(builder, item.showGiftTop)
        // Text lines carry no user name, so the content follows only the tags and the top marker.
        if (builder.isNotEmpty()) {
            builder.append(" ")
        }
        builder.append(
            item.content.trimEnd()
        )
    }

    fun appendGiftMessage(builder: SpannableStringBuilder, item: GiftMessage, videoLive:Boolean=false) {
        appendUserTags(builder, item.userTags, videoLive, onUserTagClick)
        appendTop(builder, item.showGiftTop)
        appendUserName(
            builder,
            item.userName,
            item.userTags,
            ResourceUtils.getColor(R.color.color_w_50),
            onClick = {
                onUserClick?.invoke(item.userId)
            }, onLongClick = onNameLongClick
        )
        if (builder.isNotEmpty()) {
            builder.append(" ")
        }
        // The gift name appears inside the formatted string and is also passed in GiftData to
        // appendGift.
        builder.append(getColorText(ResourceUtils.getFormattedString(R.string.text_live_gift, item.giftName)))
        appendGift(
            builder, GiftData(
                item.giftIcon,
                item.giftName,
                item.giftNum,
                item.giftIconDrawable,
            )
        )
    }

    fun appendTargetGift(
        builder: SpannableStringBuilder,
        item: TargetGiftMessage,
        videoLive:Boolean=false
    ) {
        appendUserTags(builder, item.userTags, videoLive, onUserTagClick)
        appendTop(builder, item.showGiftTop)
        appendUserName(
            builder,
            item.userName,
            item.userTags,
            ResourceUtils.getColor(R.color.color_w_50),
            onClick = {
                onUserClick?.invoke(item.userId)
            }, onLongClick = onNameLongClick
        )
        if (builder.isNotEmpty()) {
            builder.append(" ")
        }
        // The line reads: sender, the give text, the target's name, the gift name, then whatever
        // appendGift adds.
        builder.append(ResourceUtils.getString(R.string.text_live_give))
        builder.append(" ")
        // The target's name has no tags and uses a fixed colour. Its tap reports targetUserId
        // through onTargetUserClick, but its long click still uses onNameLongClick.
        appendUserName(
            builder,
            item.targetUserName,
            null,
            Color.parseColor("#FFE2C0"),
            onClick = {
                onTargetUserClick?.invoke(item.targetUserId)
            }, onLongClick = onNameLongClick
        )
        builder.append(" ")
        builder.append(item.giftName)
        appendGift(
            builder,
            GiftData(
                item.giftIcon,
                item.giftName,
                item.giftNum,
                item.giftIconDrawable,
            )
        )
    }

    fun appendLinkMessage(builder: SpannableStringBuilder, message: LinkMessage) {
        // Only types 500 and 700 produce text; any other type is logged and appends nothing.
        when (message.type) {
            500 -> {
                // messageType and content are joined with no separator and coloured as one run.
                builder.append(
                    getColorText(
                        message.messageType + message.content,
                        ResourceUtils.getColor(R.color.text_F98D47)
                    )
                )
            }

            700 -> {
                val label = getColorText(
                    message.content,
                    ResourceUtils.getColor(R.color.text_F9BB47)
                )
                // Links found in the content are coloured. LinkSpan then takes over their taps so
                // that they reach onLinkClick.
                val linked = LinkHelper.linkify(label, ResourceUtils.getColor(R.color.text_F9BB47))
                LinkHelper.setLinkListener(
                    linked,
                    LinkSpan(
                        message,
                        this
                    )
                )
                builder.append(linked)
            }

            else -> {
                Logger.log(
                    "tag", "bindSystem fail: type not support," +
                            " type=${message.type}"
                )
            }
        }
    }

    /**
     * Setting the field to null after cancelling makes repeated calls no-ops.
     */
    fun cancelPrimaryJob() {
        primaryJob?.cancelIfActive()
        primaryJob = null
    }

    fun cancelSecondaryJob() {
        secondaryJob?.cancelIfActive()
        secondaryJob = null
    }

    /** 去掉末尾的换行符。 */
    fun CharSequence.trimEnd(): CharSequence {
        // For example, "ab\n\n" loses both newlines and returns "ab". Only '\n' is removed, so in
        // "ab\r\n" the '\r' stays; empty input is returned as it is.
        var out = this
        while (out.isNotEmpty() && out.last() == '\n') {
            out = out.subSequence(0, out.length - 1)
        }
        return out
    }
}
