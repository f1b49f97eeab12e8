/*
 * Shows one draggable overlay window above other apps. show inflates the floating layout and
 * measures it so it can be centered on screen. It then builds overlay layout params and attaches a
 * touch listener that moves the window with the finger. Finally it replaces any earlier overlay
 * with the new view. floatingView is the only state shared between calls, and it is set only after
 * addView succeeds.
 */
package player

import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresPermission
import app.logging.Logger
import android.view.LayoutInflater
import com.blankj.utilcode.util.ScreenUtils
import com.belvabex.fizz.media.MediaInfo
import com.belvabex.fizz.player.databinding.LayoutVideoFloatingViewBinding
import foundation.fapp

@SuppressLint("ClickableViewAccessibility")
object FloatingPlayerWindow {

	private const val TAG = "tag_media_floating"

	/**
	 * The overlay that is currently added, or null when none is shown or the last add failed.
	 */
	private var floatingView: View? = null

	private val context: Context
		get() = fapp.applicationContext

	@RequiresPermission(permission.SYSTEM_ALERT_WINDOW)
	fun show(mediaInfo: MediaInfo) {
		val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
		val binding = LayoutVideoFloatingViewBinding.inflate(LayoutInflater.from(context), null, false)
		val rootView = binding.root
		// Measuring with unspecified specs gives the view's natural size, which the centering math
		// below needs before any layout pass.
		rootView.measure(
			View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED
		)
		val layoutParams = WindowManager.LayoutParams().apply {
			width = WindowManager.LayoutParams.WRAP_CONTENT
			height = WindowManager.LayoutParams.WRAP_CONTENT
			packageName = context.packageName
			// FLAG_NOT_TOUCH_MODAL lets touches outside the overlay pass to the windows behind it.
			flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
			format = PixelFormat.RGBA_8888
			gravity = Gravity.TOP or Gravity.START
			// Half of ScreenUtils.getScreenWidth() minus half the measured width; for example, 1080 and 400 give 340.
			x = (ScreenUtils.getScreenWidth() * 0.5f - rootView.measuredWidth * 0.5f).toInt()
			y = (ScreenUtils.getScreenHeight() * 0.5f - rootView.measuredHeight * 0.5f).toInt()
			// From Android O on, app overlays must use TYPE_APPLICATION_OVERLAY; older versions
			// fall back to TYPE_PHONE.
			type = when {
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				else -> WindowManager.LayoutParams.TYPE_PHONE
			}
		}

		class FloatingTouchListener(
			private val windowManager: WindowManager,
			private val layoutParams: WindowManager.LayoutParams
		) : View.OnTouchListener {

			private var downRawX = 0f
			private var downRawY = 0f

			override fun onTouch(view: View, event: MotionEvent): Boolean {
				when (event.action) {
					MotionEvent.ACTION_DOWN -> {
						downRawX = event.rawX
						downRawY = event.rawY
					}

					MotionEvent.ACTION_MOVE -> {
						val rawX = event.rawX
						val rawY = event.rawY
						// Deltas are measured from the previous event, not the first down, so the
						// window follows the finger step by step; for example, rawX going from 100
						// to 130 shifts x by 30.
						val dx = rawX - downRawX
						val dy = rawY - downRawY
						with(layoutParams) {
							x += dx.toInt()
							y += dy.toInt()
						}
						downRawX = rawX
						downRawY = rawY
						windowManager.updateViewLayout(view, layoutParams)
					}
				}
				// Returning true keeps the following move events coming to this view.
				return true
			}
		}

		rootView.setOnTouchListener(FloatingTouchListener(windowManager, layoutParams))
		// A window shown before is removed, so only one overlay stays on screen.
		floatingView?.let { runCatching { windowManager.removeView(it) } }
		floatingView = null
		try {
			windowManager.addView(rootView, layoutParams)
			floatingView = rootView
		} catch (e: Exception) {
			Logger.e(TAG, "addView fail", e)
		}
	}
}
