/*
 * Holds the texts for a permission rationale dialog and picks the message and positive-button text
 * by whether the denial is permanent, while DEFAULT supplies generic resource strings.
 */
package app.permission

import com.melnolia.mate.core.R
import com.melnolia.mate.core.base.permission.PermissionLite

/**
 * The texts for a dialog to be shown if a permission was denied or always denied.
 * For use with permission request APIs.
 */
data class RequestPermissionRationale(
    val deniedTitle: CharSequence?,
    private val deniedMessage: CharSequence,
    private val alwaysDeniedMessage: CharSequence = deniedMessage,
    val deniedNegativeText: CharSequence = PermissionLite.getString(R.string.permission_button_negative),
    private val deniedPositiveText: CharSequence = PermissionLite.getString(R.string.permission_button_positive),
    private val alwaysDeniedPositiveText: CharSequence = PermissionLite.getString(R.string.permission_button_positive_settings)
) {

    /**
     * Returns alwaysDeniedMessage for a permanent denial, and because that field falls back to
     * deniedMessage when omitted, one message can serve both cases.
     */
    fun selectMessage(isAlwaysDenied: Boolean): CharSequence {
        return if (isAlwaysDenied) alwaysDeniedMessage else deniedMessage
    }

    /**
     * The always-denied positive text defaults to a separate settings string resource, distinct
     * from the ordinary positive text.
     */
    fun selectPositiveText(isAlwaysDenied: Boolean): CharSequence {
        return if (isAlwaysDenied) alwaysDeniedPositiveText else deniedPositiveText
    }

    /**
     * DEFAULT is built once when the companion initializes, so its strings are read from resources
     * at that moment rather than on each use.
     */
    companion object Defaults {
        val DEFAULT =
            RequestPermissionRationale(
                deniedTitle = PermissionLite.getString(R.string.permission_default_title),
                deniedMessage = PermissionLite.getString(
                    R.string.permission_default_content
                )
            )
    }
}
