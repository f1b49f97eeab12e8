/*
 * Plays entrance animations one at a time on a single SVGA view, with the user's name drawn into
 * the animation as text. enqueue either starts playback right away or appends to pendingQueue
 * while isProcessing is set. Each animation's finish callback calls showNext, which plays the next
 * queued item or clears isProcessing. The helper registers itself as a lifecycle observer when it
 * is built, and on destroy it drops the queue and the activity reference.
 */
package com.melnolia.mate.live.entrance

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.anim.createTextLayout
import app.anim.playSvgaOnLifecycle
import com.melnolia.mate.live.R
import com.opensource.svgaplayer.SVGAImageView
import app.common.ResourceUtils
import app.ext.toHalfWidth
import java.lang.ref.WeakReference
import java.util.LinkedList
import app.scope2.isActivityDestroyed

/**
 * 直播间等进入动画管理器。
 *
 * 1. 支持队列：有动画在播时后续消息挂起，播完后自动播下一个。
 * 2. 用 WeakReference<FragmentActivity> 弱引用 Activity，避免泄漏。
 * 3. 监听 Lifecycle，Activity 销毁时自动清空资源（队列、播放状态、Activity 引用）。
 */
class EntranceHelper(
    activity: FragmentActivity,
    private val entranceView: SVGAImageView
) : LifecycleEventObserver {

    private val activityRef = WeakReference(activity)

    // 入场消息队列（LinkedList 实现 Deque）
    private val pendingQueue = LinkedList<EntranceData>()

    // 当前正在播放
    private var isProcessing = false

    init {
        activity.lifecycle.addObserver(this)
    }

    /**
     * Produces the name in white, then a space, then the localized text; for the name "Ann", the
     * span covers 0..3 and the text starts at 4.
     */
    private fun buildMessage(entranceData: EntranceData): CharSequence {

        val nameText = entranceData.getUserNameString().toHalfWidth()

        val contentText = ResourceUtils.getString4(R.string.enter_the_live_room)

        val sb = SpannableStringBuilder()

        sb.append(nameText)

        val nameStart = sb.length - nameText.length

        val nameEnd = sb.length

        sb.setSpan(
            ForegroundColorSpan(0xFFFFFFFF.toInt()),// 白色
            nameStart,
            nameEnd,
            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The space is added only for a non-empty name, so an empty name yields just the content
        // text.
        if (sb.isNotEmpty()) {
            sb.append(" ")                // 在名字后面添加一个空格
        }
        sb.append(contentText)            // 追加后续的文本

        return sb
    }

    fun enqueue(entranceData: EntranceData) {
        val activity = activityRef.get() ?: return
        // After destroy, entries are dropped rather than queued.
        if (activity.isActivityDestroyed) return

        // The queue has no size limit, so every entrance that arrives during playback waits its
        // turn.
        if (isProcessing) {
            pendingQueue.addLast(entranceData)
        } else {
            showEntrance(entranceData)
        }
    }

    private fun showEntrance(data: EntranceData) {
        val activity = activityRef.get() ?: return
        if (activity.isActivityDestroyed) return

        // Set before playback starts, so any enqueue during the animation goes to the queue.
        isProcessing = true

        val textLayout = createTextLayout(buildMessage(data))

        // 播放 SVGA，传入 onFinish 回调触发队列下一个
        entranceView.playSvgaOnLifecycle(
            lifecycleOwner = activity,
            path = data.getUrlString(),
            textDrawable = mapOf(
                "user-mobilization" to textLayout
            ),
            onFinished = {
                // 播完触发下一个
                showNext()
            }
        )
    }

    private fun showNext() {
        // 队列里取一条，没有就结束忙状态
        val next = pendingQueue.removeFirstOrNull()
        // Items are taken first-in first-out; isProcessing stays true while items remain.
        if (next != null) {
            showEntrance(next)
        } else {
            isProcessing = false
        }
    }

    /**
     * Once activityRef is cleared, enqueue and showEntrance both return early.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            pendingQueue.clear()
            isProcessing = false
            activityRef.clear()
        }
    }
}
