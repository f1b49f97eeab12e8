/*
 * A base fragment that forwards focus-view registration to its host activity; when the host is not
 * an AbsBaseActivity the calls do nothing.
 */
package com.melnolia.mate.base.ui

import android.view.View
import androidx.fragment.app.Fragment

abstract class AbsBaseFragment: Fragment() {
    protected var keyboardFocusEnabled = false

    protected fun addFocusView(view: View){
        (activity as? AbsBaseActivity)?.addFocusViews(view)
    }

    protected fun addFocusViewArray(vararg views: View){
        (activity as? AbsBaseActivity)?.addFocusViewArray(*views)
    }
}
