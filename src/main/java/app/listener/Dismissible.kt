/*
 * Gives fragments a default dismiss: dialog fragments dismiss allowing state loss, other fragments
 * are removed through removeIfAdded.
 */
package app.listener

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.scope2.removeIfAdded

interface Dismissible {

    fun dismiss() {
        if (this is DialogFragment) {
            dismissAllowingStateLoss()
        } else if (this is Fragment) {
            removeIfAdded()
        }
    }

}
