/*
 * Hosts a single H5Fragment full screen, passing the activity's launch extras to it unchanged as
 * its arguments, so both fragments read the same keys declared in the companion. The back key is
 * offered to the fragment's web history first, and the activity closes only when there is nowhere
 * to go back to.
 */
package com.melnolia.mate.webview

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.push.PushFilter
import app.push.PushHandler
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.push.PushMessage
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.core.R
import ui.bar.BarSpec

@Route(path = "/webview/h5")
class H5Activity : AbsBaseActivity(), PushFilter, PushHandler{

    override val barSpec: BarSpec
        get() = BarSpec(fullScreen = true)

    private fun showH5Fragment() {
        val fragment = H5Fragment().apply {
            arguments = intent.extras
        }
        // Tagging the fragment with its class name is what lets onBackPressed find it again;
        // commitAllowingStateLoss commits even if state was already saved.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                fragment,
                H5Fragment::class.java.getName()
            )
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        val f = supportFragmentManager.findFragmentByTag(H5Fragment::class.java.getName())
        if (f is H5Fragment) {
            // Returns only when the web view consumed the press by stepping back; otherwise the
            // press falls through to the superclass.
            if (f.goBackIfPossible()) return
        }
        super.onBackPressed()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout)
        // Runs after setContentView so the fragment container exists when the transaction
        // executes.
        showH5Fragment()
    }

    companion object {
        const val TITLE = "title"
        const val URL = "url"
        const val RELOAD = "reload"
        const val HALF_SCREEN = "half_screen"
        const val ROOM_NAME = "room_name"
        const val ROOM_NUMBER = "room_number"
        const val ROOM_RADIUS = "room_radius"
        const val ROOM_RATIO = "room_ratio"
        const val SOURCE = "source"
    }
}
