/*
 * A base fragment that logs its view-created, resume, stop and view-destroyed callbacks under the
 * concrete subclass's simple name. It also carries a mutable ready flag for subclasses to use.
 */
package com.melnolia.mate.core.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.logging.Logger

open class BaseFragment : Fragment() {

    val className: String = this::class.java.simpleName
    /**
     * This starts false, and no method in this class reads or changes it, so its meaning is set by
     * subclasses or callers.
     */
    var ready = false

    override fun onStop() {
        super.onStop()
        Logger.log(className, "FragmentCallback onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log(className, "FragmentCallback onViewCreated")
    }

    override fun onResume() {
        super.onResume()
        Logger.log(className, "FragmentCallback onResume")
    }


    override fun onDestroyView() {
        super.onDestroyView()
        Logger.log(className, "FragmentCallback onDestroyView")
    }
}
