/*
 * Composes a moment from text and a grid of media items, then uploads and publishes it. Text edits
 * and adapter data changes both call updatePublishButton, so publishing is enabled whenever there
 * is text or at least one media item. Publishing runs in a lifecycle coroutine that uploads the
 * images, then the first video, then the moment itself, and stops at the first false result. On
 * success it posts a MomentEvent and finishes after a one-second overlay. While the state overlay
 * is shown, back presses are ignored. The overlay is hidden again by a delayed runnable tracked in
 * pendingHideRunnable.
 */
package com.melnolia.mate.home.ui.moment.publish

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import app.common.ResourceUtils
import app.ext.getText
import app.ext.setTextKeepCursor
import app.scope2.cancelIfActive
import app.toast.ToastHelper
import com.melnolia.mate.base.ui.AbsBaseActivity
import app.click.DebouncedClickListener
import com.melnolia.mate.base.ui.KeyboardHelper
import ui.bar.BarSpec
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutMomentPublishActivityBinding
import moment.MomentEvent
import com.melnolia.mate.home.ui.moment.model.MomentViewModel
import com.melnolia.mate.home.ui.moment.publish.adapter.PublishAdapter
import publish.ImagePublishItem
import publish.VideoPublishItem
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Route(path = "/home/momentPublish")
class MomentPublishActivity : AbsBaseActivity() {

    private val binding by lazy { LayoutMomentPublishActivityBinding.inflate(layoutInflater) }
    private val viewModel by viewModels<MomentViewModel>()
    private val adapter by lazy { PublishAdapter(this) }
    override val barSpec: BarSpec get() {
        return BarSpec(
            ResourceUtils.getColor(R.color.windowBackground),
            ResourceUtils.getColor(R.color.windowBackground),
            BarSpec.BarMode.Dark,
            BarSpec.BarMode.Dark,
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back is ignored while a publish state overlay is shown.
        if (binding.stateLayout.isVisible)
            return
        confirmExit()
    }

    /**
     * Holds the running publish coroutine so that a new publish cancels the earlier one before
     * starting.
     */
    private var publishJob: Job? = null
    /**
     * The delayed hide posted by showState. It is kept so that a newer Success or Fail can remove
     * it before posting its own.
     */
    private var pendingHideRunnable: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
    }

    /**
     * Finishes at once when no media item has been added, and otherwise asks for confirmation
     * first. Typed text alone never triggers the dialog.
     */
    private fun confirmExit() {
        if (adapter.mediaItems.isEmpty()) {
            finish()
            return
        }

        SystemDialogFragment.show(
            supportFragmentManager,
            message = ResourceUtils.getString(R.string.text_confirm_exit_publish),
            confirmText = ResourceUtils.getString(R.string.exit_publish),
            confirmListener = {
                finish()
            },
        )
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        with(binding) {
            ivClose.setOnClickListener(DebouncedClickListener {
                confirmExit()
            })
            stvPublish.setOnClickListener(DebouncedClickListener {
                publish()
            })
            // The watcher updates the character counter and re-evaluates the publish button on
            // every edit.
            etInput.addTextChangedListener(PublishTextWatcher(this, this@MomentPublishActivity))
            etInput.setTextKeepCursor("")
            rcvList.layoutManager = GridLayoutManager(this@MomentPublishActivity, 3)
            rcvList.adapter = adapter
            // Drag reordering goes through PublishItemTouchCallback, which forwards each move to
            // the adapter.
            ItemTouchHelper(PublishItemTouchCallback(adapter)).attachToRecyclerView(rcvList)
        }
        // Inserts, removals and full changes re-evaluate the button. Moves are not observed
        // because they never change how many items exist.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updatePublishButton()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                updatePublishButton()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                updatePublishButton()
            }
        })
        // Whatever the observer computed while the grid was seeded, the next line leaves the
        // button disabled at start.
        adapter.replaceItems(PublishAdapter.addItems)
        setPublishEnabled(false)
    }

    private class PublishTextWatcher(
        private val binding: LayoutMomentPublishActivityBinding,
        private val activity: MomentPublishActivity,
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        /**
         * Reads the field itself rather than s, so the counter shows the whole current content.
         * For example, 12 characters shows "12/500".
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val currentText = binding.etInput.getText()
            binding.tvCount.text = "${currentText.length}/500"
            activity.updatePublishButton()
        }

        override fun afterTextChanged(s: Editable?) = Unit
    }

    /**
     * Non-empty text enables publishing regardless of media. With empty text, the button follows
     * whether any media item exists.
     */
    private fun updatePublishButton() {
        val currentText = binding.etInput.getText()
        if (currentText.isNotEmpty()) {
            setPublishEnabled(true)
            return
        }
        setPublishEnabled(adapter.mediaItems.isNotEmpty())
    }

    private fun publish() {
        // Cancelling first ensures two publish pipelines never run at the same time.
        publishJob?.cancelIfActive()
        publishJob = null
        KeyboardHelper.hideKeyboard(this, true)
        publishJob = lifecycleScope.launch {
            val content = binding.etInput.getText(true)
            val mediaItems = adapter.mediaItems

            // Nothing to publish: the button is disabled and any overlay is hidden instead of
            // starting uploads.
            if (content.isEmpty() && mediaItems.isEmpty()) {
                ToastHelper.showShortToastRes(R.string.toast_data_error)
                setPublishEnabled(false)
                showState(null)
                return@launch
            }

            showState(PublishState.Loading)

            // Items are split by type. Anything that is neither an image nor a video item is left
            // out of the upload.
            val images = mediaItems.mapNotNull { it as? ImagePublishItem }
            val videos = mediaItems.mapNotNull { it as? VideoPublishItem }
            // Only the first video is uploaded and published. Any further videos are dropped.
            val video = videos.firstOrNull()

            // Each step stops the pipeline on false and shows the Fail overlay. The same image
            // list and video are then passed to publish.
            val imageUploadResult = viewModel.uploadImages(images)
            if (!imageUploadResult) {
                showState(PublishState.Fail)
                return@launch
            }

            val videoUploadResult = viewModel.uploadVideo(video)
            if (!videoUploadResult) {
                showState(PublishState.Fail)
                return@launch
            }

            val momentPublishResult = viewModel.publish(content, images, video)
            if (!momentPublishResult) {
                showState(PublishState.Fail)
                return@launch
            }

            // Listeners of MomentEvent are notified before the success overlay, which finishes the
            // activity one second later.
            LiveEventBus.get(MomentEvent::class.java).post(MomentEvent())
            showState(PublishState.Success)
        }
    }

    /**
     * Drives which child of the overlay is visible. A null state stands for a hidden overlay.
     */
    private enum class PublishState {
        Loading,
        Success,
        Fail,
    }

    private fun setPublishEnabled(enabled: Boolean) {
        binding.stvPublish.isEnabled = enabled
    }

    /**
     * Null hides the overlay, and every other state shows exactly one of loading, success or fail.
     * Success and Fail both post a hide on root after 1000 ms. Success also finishes the activity,
     * while Fail only hides the overlay so the user can try again.
     */
    private fun showState(state: PublishState?) {
        with(binding) {
            when (state) {
                null -> stateLayout.isVisible = false
                PublishState.Loading -> {
                    stateLayout.isVisible = true
                    loading.isVisible = true
                    success.isVisible = false
                    fail.isVisible = false
                }

                PublishState.Success -> {
                    stateLayout.isVisible = true
                    loading.isVisible = false
                    success.isVisible = true
                    fail.isVisible = false
                    // Removing the earlier runnable keeps a stale hide from cutting this state's
                    // one-second display short.
                    pendingHideRunnable?.let { root.removeCallbacks(it) }
                    pendingHideRunnable = Runnable {
                        pendingHideRunnable = null
                        showState(null)
                        finish()
                    }.also { root.postDelayed(it, 1000L) }
                }

                PublishState.Fail -> {
                    stateLayout.isVisible = true
                    loading.isVisible = false
                    success.isVisible = false
                    fail.isVisible = true
                    pendingHideRunnable?.let { root.removeCallbacks(it) }
                    pendingHideRunnable = Runnable {
                        pendingHideRunnable = null
                        showState(null)
                    }.also { root.postDelayed(it, 1000L) }
                }
            }
        }
    }
}
