/*
 * Holds one lifecycle-callback object that writes an error-level log entry tagged InternalFWindow
 * for each activity lifecycle event, with the activity's string form in front of the event name.
 * Callers hand an Application to register, which hooks the callbacks in and raises a flag that
 * isRegistered later reads.
 */
package app.fwindow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.logging.Logger

object ActivityLifecycleLogger {
    val callbacks = object : android.app.Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
            Logger.e("InternalFWindow", "$activity onActivityPaused")
        }

        override fun onActivityStarted(activity: Activity) {
            Logger.e("InternalFWindow", "$activity onActivityStarted")
        }

        override fun onActivityDestroyed(activity: Activity) {
            Logger.e("InternalFWindow", "$activity onActivityDestroyed")
        }

        override fun onActivityStopped(activity: Activity) {
            Logger.e("InternalFWindow", "$activity onActivityStopped")
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            Logger.e("InternalFWindow", "$activity onActivityCreated")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            Logger.e("InternalFWindow", "$activity onActivitySaveInstanceState")
        }

        override fun onActivityResumed(activity: Activity) {
            Logger.e("InternalFWindow", "$activity onActivityResumed")
        }
    }

    /**
     * Set only by register and not cleared anywhere here, so it tells whether register has run at
     * least once.
     */
    private var registered: Boolean = false

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(callbacks)
        registered = true
    }

    fun isRegistered(): Boolean {
        return registered
    }
}
