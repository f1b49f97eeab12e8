/*
 * Shows an incoming connect-mic request as a pop-up card. showMessage fills the avatar and
 * nickname from the message, scales the card in and schedules an automatic hide. hide scales the
 * card out and sets it GONE only when that animation ends. The pending and accept buttons pass the
 * message stored by showMessage to the matching callback.
 */
package com.melnolia.mate.host.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import app.anim.SimpleAnimationListener
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.ConnectMicApplyViewBinding
import com.melnolia.mate.rtm.message.LiveConnectMicMessage

class ConnectMicApplyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ConnectMicApplyViewBinding.inflate(
        LayoutInflater.from(context),
        this, true
    ).apply {
        // A click does nothing until showMessage has stored a message, or while the callback is
        // still null.
        tvCmPending.setOnThrottledClickListener(onClick = {
            message?.let {
                pendingClick?.invoke(it)
            }
        })
        tvCmAccept.setOnThrottledClickListener(onClick = {
            message?.let {
                acceptClick?.invoke(it)
            }
        })
    }

    private val hideTask = Runnable {
        hide()
    }

    var pendingClick: ((LiveConnectMicMessage) -> Unit)? = null
    var acceptClick: ((LiveConnectMicMessage) -> Unit)? = null

    /**
     * Set only by showMessage and not cleared by hide, so it keeps the last request after the card
     * goes away.
     */
    var message: LiveConnectMicMessage? = null

    fun hide() {
        // Visibility stays VISIBLE until the scale-out ends, so a second hide during that
        // animation restarts it.
        if (visibility != VISIBLE) {
            return
        }
        val animationSet = AnimationUtils.loadAnimation(context, R.anim.anim_scale_out)
        animationSet.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                visibility = GONE
            }
        })
        binding.root.startAnimation(animationSet)
    }

    fun showMessage(m: LiveConnectMicMessage) {
        // A request that arrives while the card is showing, or still scaling out, is dropped
        // rather than queued. The first request's message and its pending hide stay in place.
        if (visibility == VISIBLE) {
            return
        }
        message = m
        binding.ivCmAvatar.loadImageSimple(
            m.message?.liveMicInfo?.startAvatarUrl,
            size = ImageSize.M
        )
        binding.nicknameText.text = m.message?.liveMicInfo?.startNickName ?: ""
        val animationSet = AnimationUtils.loadAnimation(context, R.anim.anim_scale_in)
        // Visibility is made VISIBLE before the animation starts, so the scale-in is actually
        // drawn.
        visibility = VISIBLE
        binding.root.startAnimation(animationSet)
        // Hide the request again automatically after five seconds, dropping any hide still pending
        // from an earlier request
        removeCallbacks(hideTask)
        postDelayed(hideTask, 5000)
    }

}
