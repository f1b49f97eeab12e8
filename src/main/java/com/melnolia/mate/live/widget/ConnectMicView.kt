/*
 * Renders one connected-mic guest: avatar, nickname, a mic or coffee icon, a disconnect button and
 * an SVGA publish effect. bindMessage stores the message that both click callbacks receive and
 * resets the icons. The publish effect hides itself through hideRunnable, which is posted on this
 * view's handler with a 1100 ms delay and also run directly when muting.
 */
package com.melnolia.mate.live.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.account.UserManager
import app.image.ImageSize
import app.image.loadImage
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.ConnectMicViewBinding
import com.melnolia.mate.rtm.message.LiveConnectMicMessage

class ConnectMicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ConnectMicViewBinding.inflate(LayoutInflater.from(context), this, true)
    var message: LiveConnectMicMessage? = null

    /**
     * Shared by the delayed auto-hide and setMute(true), so both stop and hide the effect the same
     * way.
     */
    private val hideRunnable = Runnable {
        binding.svgaPublish.stopAnimation()
        binding.svgaPublish.visibility = View.GONE
    }

    var avatarClick: ((LiveConnectMicMessage) -> Unit)? = null
    var disconnectClick: ((LiveConnectMicMessage) -> Unit)? = null

    init {
        // Clicks before bindMessage are ignored because message is still null.
        binding.ivCmAvatar.setOnThrottledClickListener {
            message?.let {
                avatarClick?.invoke(it)
            }
        }
        binding.tvDisconnect.setOnThrottledClickListener {
            message?.let {
                disconnectClick?.invoke(it)
            }
        }
    }

    /**
     * 显示 svgaPublish 动画，1100ms 后自动隐藏
     */
    fun showPublishAnimation() {
        // Clearing the pending hide first makes each call restart the 1100 ms window, so calls
        // closer together than that keep the effect showing.
        removeCallbacks(hideRunnable)
        scheduleHide()

        // An effect that is already showing only gets its hide window extended, never restarted
        // from the first frame.
        if (binding.svgaPublish.visibility == View.VISIBLE) return
        binding.svgaPublish.visibility = View.VISIBLE
        binding.svgaPublish.startAnimation()
    }

    /**
     * 绑定连麦用户
     */
    fun bindMessage(m: LiveConnectMicMessage, canDisconnect: Boolean) {
        this.message = m

        binding.ivCmAvatar.loadImage(m.message?.liveMicInfo?.startAvatarUrl, type = ImageSize.M)
        binding.tvCmNickname.text = m.message?.liveMicInfo?.startNickName

        binding.svgaPublish.visibility = GONE
        binding.ivCmMic.visibility = VISIBLE
        binding.ivCmMic.setImageResource(R.drawable.icon_cm_mute)
        binding.ivCmCoffee.visibility = GONE

        // The button shows for the guest who started the mic or when the caller allows it; if both
        // ids are null they compare equal and the button also shows.
        if (m.message?.liveMicInfo?.startNumber == UserManager.userInfo?.userId || canDisconnect) {
            binding.tvDisconnect.visibility = VISIBLE
        } else {
            binding.tvDisconnect.visibility = GONE
        }
    }

    /**
     * 显示咖啡图标
     */
    fun showCoffee() {
        binding.ivCmMic.visibility = GONE
        binding.ivCmCoffee.visibility = VISIBLE
    }

    /**
     * 显示麦图标
     */
    fun showMic() {
        binding.ivCmMic.visibility = VISIBLE
        binding.ivCmCoffee.visibility = GONE
    }

    /**
     * 设置禁言
     */
    fun setMute(value: Boolean) {
        // takeIf yields the open-mic icon only when value is false; true falls through to the mute
        // icon.
        val icon = R.drawable.icon_cm_mic.takeIf { !value } ?: R.drawable.icon_cm_mute
        binding.ivCmMic.setImageResource(icon)

        if (value) {
            hideRunnable.run()
        }
    }

    fun scheduleHide() {
        // Does not clear an earlier post, so calling this on its own can queue several hides.
        postDelayed(hideRunnable, 1100)
    }

}
