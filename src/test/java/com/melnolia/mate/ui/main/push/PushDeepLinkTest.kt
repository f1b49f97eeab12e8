/*
 * Covers the two ways a link reaches the app while a user is signed in: an FCM data message, and a
 * view intent to TransparentActivity. Each test gets a signed-in user and a running main screen
 * from @Before, with recorded starts cleared so only the starts the test causes are seen. The push
 * becomes a notification whose saved intent is replayed through PushNotificationActivity. The
 * direct link either goes to the running main screen or, once that screen is destroyed, through
 * Splash and auto-login before the tab opens.
 */
package com.melnolia.mate.ui.main.push

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.account.UserManager
import app.ui.Tab
import auth.login.LoginHelper
import backend.BackendServer
import com.google.firebase.messaging.RemoteMessage
import com.melnolia.mate.awaitMain
import com.melnolia.mate.me.MeFragment
import com.melnolia.mate.signInUser
import com.melnolia.mate.ui.main.MainActivity
import com.melnolia.mate.ui.main.TransparentActivity
import com.melnolia.mate.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An FCM data message to a notification, its tap to the target tab; a direct deep link to its tab. */
@RunWith(RobolectricTestRunner::class)
class PushDeepLinkTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The main screen is running, as it is when a push or link arrives for a signed-in user. */
    private val main = lazy {
        // Runs on first access of main.value; JUnit makes a new test instance for each test, so
        // each test gets its own controller.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
    }

    @Before
    fun signedIn() {
        signInUser()
        main.value
        // Clears the starts left by sign-in and setup.
        shadowOf(app).clearNextStartedActivities()
    }

    @Test
    fun backgroundPushBecomesANotificationWhoseTapOpensTheChatsTab() {
        // Reports the process as stopped, the background state in which this push becomes a
        // notification.
        DeepLinkHelper.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_STOP)
        val data = Bundle().apply {
            putString("id", "p1"); putString("title", "New message"); putString("body", "Hi there")
            putString("type", "0"); putString("clickAction", "mate://app/chat/list")
        }

        // Robolectric creates the service, and the message is delivered by calling its handler
        // directly.
        Robolectric.setupService(PushFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(data))

        val shown = awaitMain { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull() }!!
        assertEquals("New message", shadowOf(shown).contentTitle)
        assertEquals("Hi there", shadowOf(shown).contentText)
        // savedIntent is what the notification's PendingIntent would start; starting
        // PushNotificationActivity with it plays the tap.
        val tap = shadowOf(shown.contentIntent).savedIntent
        val opened = Robolectric.buildActivity(PushNotificationActivity::class.java, tap).setup().get()

        val target = awaitMain { shadowOf(app).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, target?.component?.className)
        assertEquals(Tab.Chats.name, target!!.getStringExtra(MainActivity.EXTRA_TAB))
        assertEquals("push", target.getStringExtra(MainActivity.EXTRA_SOURCE))
        assertTrue(opened.isFinishing)
    }

    @Test
    fun directLinkOpensItsTabOnTheRunningMainScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("mate://app/me"))
        val trampoline = Robolectric.buildActivity(TransparentActivity::class.java, link).setup().get()

        // Robolectric records the trampoline's start but delivers nothing, so the test passes it
        // to the running main screen as a new intent.
        val target = awaitMain { shadowOf(app).nextStartedActivity }!!
        assertTrue(trampoline.isFinishing)
        main.value.newIntent(target)
        // Pages are tagged with their tab's label.
        val page = awaitMain { main.value.get().supportFragmentManager.findFragmentByTag(Tab.Me.label) }
        assertTrue(page is MeFragment && page.isVisible)
    }

    @Test
    fun linkWhileTheAppIsNotRunningStartsItAndTheMainScreenOpensTheTarget() {
        // A returning user with a gender, so Splash's auto-login leads to the main screen.
        BackendServer.store.users[UserManager.userInfo!!.userId]!!.apply { newUser = false; gender = 1 }
        // With the main screen destroyed, there is no running screen to hand the link to.
        main.value.pause().stop().destroy()
        val trampoline = Robolectric.buildActivity(TransparentActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("mate://app/chat/list"))).setup().get()

        // No wait is needed: the trampoline starts Splash during its own setup.
        val toSplash = shadowOf(trampoline).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, toSplash?.component?.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, toSplash).setup().get()
        val toMain = awaitMain { shadowOf(splash).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, toMain?.component?.className)
        Robolectric.buildActivity(MainActivity::class.java, toMain).setup()

        // Sign-in may open the main screen more than once; the link's own start names its tab.
        val target = awaitMain { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.hasExtra(MainActivity.EXTRA_TAB) && it.getStringExtra(MainActivity.EXTRA_TAB) != null } }
        assertEquals(Tab.Chats.name, target?.getStringExtra(MainActivity.EXTRA_TAB))
        LoginHelper.exitApp()
    }
}
