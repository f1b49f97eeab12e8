/*
 * Hands the end of a seat's emoji fade-out back to RoomSeatView.playNextEmoji so the next queued
 * emoji can start.
 */
package com.melnolia.channel.widgets

import android.animation.Animator
import app.anim.SimpleAnimatorListener

/**
 * 表情淡出动画结束回调。
 */
class EmojiAnimatorEndListener(
    private val seatView: RoomSeatView
) : SimpleAnimatorListener() {
    /** 淡出结束后继续处理队列中的下一个表情。 */
    override fun onAnimationEnd(animation: Animator) {
        seatView.playNextEmoji()
    }
}
