/*
 * Base dialog that ties itself to the host activity's lifecycle and uses a theme without a dimmed
 * background. An observer is registered on attach when the host is a FragmentActivity. When that
 * activity reaches ON_DESTROY, the observer unregisters itself and dismisses the dialog.
 */
package com.melnolia.mate.live.call.dialog

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.scope2.dismissNowSafely
import com.melnolia.mate.live.R

abstract class AbsCallDialogFragment: DialogFragment() {

    private val lifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // The observer removes itself before dismissing, so it fires at most once per
                // registration.
                source.lifecycle.removeObserver(this)
                dismissNowSafely()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that are not a FragmentActivity never get an observer, so no auto-dismiss happens
        // for them.
        if (context is FragmentActivity) {
            context.lifecycle.addObserver(lifecycleObserver)
        }
    }

    override fun onDetach() {
        super.onDetach()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(lifecycleObserver)
    }

    override fun getTheme(): Int {
        return R.style.CommonDialogWithoutDim
    }

}
