/*
 * Turns notifications off through the shadow NotificationManager, then opens MainActivity and
 * waits for MainNotificationDialogFragment, tagged by its full class name. Tapping the prompt's
 * open button must request POST_NOTIFICATIONS and remove the prompt. A second MainActivity must
 * then not add the prompt again.
 */
package com.melnolia.mate.notification

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import com.melnolia.mate.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import com.melnolia.mate.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main screen's notification-permission prompt while notifications are off, shown once. */
@RunWith(RobolectricTestRunner::class)
class NotificationPromptTest {

    @Test
    fun mainScreenPromptRequestsThePermissionAndIsNotShownAgain() {
        signInUser()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val tag = MainNotificationDialogFragment::class.java.name
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()

        // Waits until the fragment both exists and has a view, so that its button can be found.
        val prompt = awaitMain { main.supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.view != null } }!!
        tap(prompt.requireView().findViewById<View>(R.id.st_open))

        // The shadow keeps the last runtime permission request; its first permission is compared.
        val asked = awaitMain { shadowOf(main).lastRequestedPermission?.requestedPermissions?.firstOrNull() }
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked)
        assertFalse(prompt.isAdded)
        val again = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        // Runs work queued on the main looper, so a prompt posted during startup would be added
        // before the absence check.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(again.supportFragmentManager.findFragmentByTag(tag))
    }
}
