/*
 * Shows the card_live_guide layout in a FloatWindow built from the given context, and show
 * forwards to showCard.
 */
package app.live.guide

import android.content.Context

import com.melnolia.mate.home.R

import app.fwindow.FloatWindow

object LiveGuidePopup {
    fun showCard(context: Context) {
        // Each call creates a new FloatWindow instance, so the popup keeps no state between calls.
        FloatWindow(context)
            .setContentResource(R.layout.card_live_guide)
            .configure {
            }
            .setOnDismissListener {
            }
            .show()
    }
    fun show(context: Context) {
        showCard(context)
    }
}
