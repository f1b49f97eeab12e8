/*
 * Callback given to AdjustTracker that forwards each received deep link URI to DeepLinkHelper.
 */
package com.melnolia.mate

import android.net.Uri
import com.melnolia.mate.ui.main.push.DeepLinkHelper

internal object DeepLinkHandler : (Uri) -> Unit {
    override fun invoke(deepLink: Uri) {
        DeepLinkHelper.onAdjustDeeplinkReceived(deepLink)
    }
}
