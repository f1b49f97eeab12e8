/*
 * ActionDispatcher handler that opens LiveCore's user-info page for an id within the given
 * activity.
 */
package com.melnolia.mate

import androidx.fragment.app.FragmentActivity
import app.audio.LiveCore

internal object OpenMediaPageAction : (String, FragmentActivity) -> Unit {
    override fun invoke(id: String, ac: FragmentActivity) {
        LiveCore.openUserInfo(id, ac)
    }
}
