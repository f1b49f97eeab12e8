/*
 * A base dialog fragment that writes a log line after each of four lifecycle callbacks: view
 * created, resume, stop and view destroyed. Each line is tagged with the name of the concrete
 * subclass.
 */
package com.melnolia.mate.core.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.logging.Logger

open class BaseDialogFragment : DialogFragment() {
    /**
     * This reads the runtime class through this::class, so each subclass logs under its own simple
     * name rather than BaseDialogFragment.
     */
    val className = this::class.java.simpleName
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
