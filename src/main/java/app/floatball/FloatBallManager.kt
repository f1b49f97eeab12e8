/*
 * Puts a draggable overlay window with an avatar image on screen, but only once overlay permission
 * is granted. A single flag records whether that window is up; it is set after show() and cleared
 * by the window's dismiss listener, and the visibility toggle checks it before acting.
 */
package app.floatball

import android.content.Context
import android.widget.ImageView
import app.drag.DraggableConfig
import app.fwindow.FloatWindow
import app.fwindow.OverlayPermission
import app.image.ImageSize
import app.image.loadImageSimple
import com.melnolia.mate.live.R

/**
 * Shows the draggable floating ball with an avatar and tracks whether it is on screen.
 */
object FloatBallManager {

    const val ROOM_TAG = "floaty.room"

    /**
     * Becomes true only after a successful show() and goes false again on dismiss, so
     * setFloatVisible does nothing while no window exists.
     */
    var shown = false

    fun setFloatVisible(show: Boolean = true) {
        if (!shown) {
            return
        }
        FloatWindow.setVisible(show)
    }

    fun showFloatBall(context: Context, icon: String?, clearAction: () -> Unit, clickAvatar: () -> Unit) {
        // Without permission this only starts the request and returns, so the caller must invoke
        // it again after the user grants it.
        if (!OverlayPermission.hasPermission(context)) {
            OverlayPermission.requestPermission(context)
            return
        }

        FloatWindow(context.applicationContext)
            .setContentResource(R.layout.floatball_layout)
            .setDraggable(DraggableConfig())
            .configure {
                val ivAvatar = findViewById<ImageView>(R.id.ivCover)
                ivAvatar?.loadImageSimple(icon, size = ImageSize.S)
            }
            .setOnDismissListener {
                shown = false
            }
            .setOnAttachListener(clearAction)
            .setOnViewClickListenerById(R.id.ivExit) {
                // Exit runs clearAction before dismissing; clearAction also runs on attach.
                clearAction.invoke()
                dismiss()
            }.setOnViewClickListenerById(R.id.ivCover) {
                // The avatar tap dismisses first, then calls clickAvatar.
                dismiss()
                clickAvatar()
            }
            .show()
        shown = true
    }
}
