/*
 * Robolectric tests of LiveCore, a shared object that tracks the current live scene and channel
 * and owns the RTC engine. joinLive starts the live client screen and records the channel.
 * setStatusWithCallback stores a callback that runs when a different scene replaces the current
 * one. destroyLive ends the scene, clears the channel and supplies a new engine. Because this
 * state is global, tearDown destroys it after every test.
 */
package app.audio

import android.app.Application
import android.os.Looper
import app.live2.LiveScene
import app.rtc.RtcEventHandler
import app.tracking2.LiveType
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import org.robolectric.shadows.ShadowToast
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveCoreTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val video = LiveType.VIDEO_LIVE.type

    /**
     * Records each channel that the engine reports as joined, so the test can check that the join
     * reached a registered handler.
     */
    private class Joins : RtcEventHandler() {
        val channels = mutableListOf<String?>()
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            channels += channel
        }
    }

    @After
    fun tearDown() {
        // Without this, a channel left by one test would make the next test's join of the same
        // room be refused.
        LiveCore.destroyLive()
    }

    @Test
    fun joinLiveStartsTheLiveScreenWhichJoinsTheChannelWithItsToken() {
        val handler = Joins()
        assertTrue(LiveCore.joinLive(app, "42", "room-1", source = "home", roomType = video))
        // Registered after joinLive, so the handler sees only the screen's own channel join below.
        LiveCore.setExternalHandler(handler)
        // The screen's own join (LiveClientActivity.joinLiveChannel) is not refused as a second join.
        assertEquals(0, LiveCore.getRtcEngine().joinChannel("rtc-token", "room-1", null, 7))
        // The main looper is drained before handler.channels is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<String?>("room-1"), handler.channels)
        assertEquals(LiveScene.LiveRoom, LiveCore.currentStatus)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.melnolia.mate.client.live.LiveClientActivity", intent.component?.className)
        assertEquals("home", intent.getStringExtra("page_source"))
    }

    @Test
    fun aSecondJoinWhileLiveJoinsOnlyAnotherRoomAndNeverWhileHosting() {
        assertTrue(LiveCore.joinLive(app, "42", "room-1", roomType = video))
        var ended = 0
        // Only a later scene change runs this callback. The refused re-join below must leave it at
        // 0.
        LiveCore.setStatusWithCallback(LiveScene.LiveRoom) { ended++ }
        shadowOf(app).clearNextStartedActivities()

        // The room is the same as the current channel, so the join is refused: no screen starts
        // and the scene stays.
        assertFalse(LiveCore.joinLive(app, "42", "room-1", roomType = video))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(0, ended)

        // A different room is accepted and ends the current LiveRoom scene once, so ended becomes
        // 1 and the channel moves to room-2.
        assertTrue(LiveCore.joinLive(app, "43", "room-2", roomType = video))
        assertEquals(1, ended)
        assertEquals("room-2", LiveCore.currentChannel)

        // While the scene is OpenLiving, any join is refused and the scene stays as it is.
        LiveCore.setStatusWithCallback(LiveScene.OpenLiving) {}
        shadowOf(app).clearNextStartedActivities()
        assertFalse(LiveCore.joinLive(app, "44", "room-3", roomType = video))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(LiveScene.OpenLiving, LiveCore.currentStatus)
    }

    @Test
    fun aNewSceneEndsThePreviousOneAndResetReturnsToOther() {
        var roomEnded = 0
        var callEnded = 0
        var listenerCalls = 0
        val listener = object : LiveCore.LiveListener {
            override fun onLiveStateChanged() {
                listenerCalls++
            }
        }
        LiveCore.addListener(listener)
        LiveCore.setStatusWithCallback(LiveScene.LiveRoom) { roomEnded++ }
        // Setting the same scene again replaces its end callback without running either one. Only
        // this one runs later, so roomEnded becomes 10, not 1 or 11.
        LiveCore.setStatusWithCallback(LiveScene.LiveRoom) { roomEnded += 10 }
        assertEquals(0, roomEnded)

        LiveCore.setStatusWithCallback(LiveScene.Calling) { callEnded++ }
        assertEquals(10, roomEnded)
        // Of the three status sets, only one reaches the listener.
        assertEquals(1, listenerCalls)
        assertEquals(LiveScene.Calling, LiveCore.currentStatus)

        // resetState returns to Other without running Calling's end callback, so callEnded stays
        // 0.
        LiveCore.resetState()
        assertEquals(LiveScene.Other, LiveCore.currentStatus)
        assertEquals(0, callEnded)
        LiveCore.removeListener(listener)
    }

    @Test
    fun destroyLiveEndsTheSceneLeavesAndReleasesTheEngine() {
        LiveCore.joinLive(app, "42", "room-1", roomType = video)
        var ended = 0
        LiveCore.setStatusWithCallback(LiveScene.LiveRoom) { ended++ }
        // Kept to show that destroyLive replaces the engine instead of reusing it.
        val engine = LiveCore.getRtcEngine()

        LiveCore.destroyLive()

        assertEquals(1, ended)
        assertEquals(LiveScene.Other, LiveCore.currentStatus)
        assertNull(LiveCore.currentChannel)
        assertNotSame(engine, LiveCore.getRtcEngine())
        // After destroyLive, the same room can be joined again.
        assertTrue(LiveCore.joinLive(app, "42", "room-1", roomType = video))
    }

    @Test
    fun withNoRoomNameTheUsersLiveIsAskedForAndJoinedOrItsEndIsTold() {
        // Signs in a test user before the lookup-based joins below.
        signInUser()
        // As a conversation's live avatar calls it: the user id only.
        assertFalse(LiveCore.joinLive(app, "u11", "", "The live has ended"))
        val intent = awaitMain { shadowOf(app).nextStartedActivity }
        // The resolved room name reaches the screen inside the host user extra and also becomes
        // the current channel.
        assertEquals("roomu11", intent?.getParcelableExtra<UserInfo>("key_host_user")?.roomName)
        assertEquals("roomu11", LiveCore.currentChannel)

        LiveCore.destroyLive()
        // For u14 the lookup finds no live, so the passed text is shown as a toast and no screen
        // starts.
        assertFalse(LiveCore.joinLive(app, "u14", "", "The live has ended"))
        assertEquals("The live has ended", awaitMain { ShadowToast.getTextOfLatestToast() })
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
