/*
 * Shows short or long toasts on the application context from a string or a string resource. Every
 * variant funnels into showToast, which logs failures instead of throwing them. ToastHelper
 * forwards object-style calls to these same functions.
 */
package app.toast

import android.widget.Toast
import androidx.annotation.StringRes
import app.common.ResourceUtils
import app.core.AppConfig
import app.logging.Logger
import foundation.application

fun showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    try {
        // Any exception from creating or showing the toast, such as calling from a thread without
        // a Looper, is logged and not rethrown.
        Toast.makeText(application, message, duration).show()
    } catch (e: Exception) {
        Logger.error("showToastInternal exception", e)
    }
}

fun showShortToastRes(@StringRes messageRes: Int) {
    val message = ResourceUtils.getString(messageRes)
    showToast(message, Toast.LENGTH_SHORT)
}

fun showShortToastIfEnabled(message: String?) {
    // Nothing is shown unless AppConfig.isDebug is true, and null messages are dropped silently.
    if (AppConfig.isDebug && message != null) {
        showToast(message, Toast.LENGTH_SHORT)
    }
}

fun showLongToastRes(@StringRes resId: Int) {
    showToast(ResourceUtils.getString(resId), Toast.LENGTH_LONG)
}

fun showShortToast(message: String?) {
    // Null messages are skipped rather than shown.
    if (message != null) {
        showToast(message, Toast.LENGTH_SHORT)
    }
}

fun showLongToast(message: String?) {
    if (message != null) {
        showToast(message, Toast.LENGTH_LONG)
    }
}

/** The toast functions above, called as ToastHelper.x. */
object ToastHelper {
    fun showShortToast(message: String?) = app.toast.showShortToast(message)

    fun showShortToastRes(@StringRes messageRes: Int) = app.toast.showShortToastRes(messageRes)

    /**
     * show, shortToast and showText are aliases for the short-toast forms.
     */
    fun show(message: String?) = app.toast.showShortToast(message)

    fun show(@StringRes messageRes: Int) = app.toast.showShortToastRes(messageRes)

    fun shortToast(message: String?) = app.toast.showShortToast(message)

    fun shortToast(@StringRes messageRes: Int) = app.toast.showShortToastRes(messageRes)

    fun showText(message: String?) = app.toast.showShortToast(message)
}
