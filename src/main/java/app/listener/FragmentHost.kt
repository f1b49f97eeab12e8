/*
 * Lets a host receive messages and, when it is a FragmentActivity, dismiss every added fragment
 * implementing Dismissible; other hosts do nothing.
 */
package app.listener

import androidx.fragment.app.FragmentActivity

interface FragmentHost {

    fun onMessage(message: String?) {}

    fun onDismiss() {
        if (this is FragmentActivity) {
            val fragments = supportFragmentManager.fragments
            fragments.forEach {
                if (it.isAdded && it is Dismissible) {
                    it.dismiss()
                }
            }
        }
    }

}
