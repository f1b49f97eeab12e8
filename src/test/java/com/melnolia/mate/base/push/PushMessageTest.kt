/*
 * Checks PushMessage in two ways. First it sends a message through an Intent bundle written to a
 * Parcel and read back, then reads the scene, type and duration derived from its strings. Then it
 * checks that the default onMessage of PushHandler hides a private message whose chat link points
 * at the current user's own id. That id comes from the static PushUserIdHolder.userIdProvider,
 * which tearDown resets so no later test sees this test's id.
 */
package com.melnolia.mate.base.push

import android.content.Intent
import android.os.Parcel
import app.push.PushHandler
import app.push.PushUserIdHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    @After
    fun tearDown() {
        PushUserIdHolder.userIdProvider = null
    }

    @Test
    fun messageCarriedToTheNotificationTapKeepsEveryFieldAndMapsSceneAndType() {
        val message = PushMessage(
            id = "7", title = "t", body = "b", bodyStyle = "1", largeImageUrl = "l", bigImageUrl = "g",
            tag = "tag", channelId = "c", silent = "1", priority = "2", clickAction = "mate://app/chat/detail?userId=5",
            duration = "3000", extraArgs = "{}", type = "2", scene = "start_broadcast"
        )
        val intent = Intent().putExtra("pushMessage", message)
        // Writing the extras to a Parcel and reading them back forces real marshalling; a Bundle
        // read straight from the Intent would hand back the same object.
        val parcel = Parcel.obtain()
        parcel.writeBundle(intent.extras)
        parcel.setDataPosition(0)
        // readBundle is given PushMessage's class loader so it can recreate the parcelable.
        val bundle = parcel.readBundle(PushMessage::class.java.classLoader)!!
        parcel.recycle()
        val back = bundle.getParcelable<PushMessage>("pushMessage")!!
        assertEquals(message, back)
        assertEquals(PushMessage.SceneType.StartBroadcast, back.sceneEnum)
        assertEquals(2, back.typeInt)
        assertEquals(3000L, back.durationMs)
        // A type that is not a number and an unknown scene are expected to give no scene enum,
        // type 0 and a 5000 ms duration, where the message above gave 2 and 3000.
        val plain = PushMessage(type = "x", scene = "other")
        assertEquals(null, plain.sceneEnum)
        assertEquals(0, plain.typeInt)
        assertEquals(5000L, plain.durationMs)
    }

    @Test
    fun privateMessageSentByTheCurrentUserIsNotShown() {
        val handler = object : PushHandler {}
        // The handler compares this id with the userId in clickAction, so "5" marks the first
        // message as the user's own and "6" does not.
        PushUserIdHolder.userIdProvider = { "5" }
        val own = PushMessage(scene = "private_message", clickAction = "mate://app/chat/detail?userId=5")
        val other = PushMessage(scene = "private_message", clickAction = "mate://app/chat/detail?userId=6")
        assertFalse(handler.onMessage(own))
        assertTrue(handler.onMessage(other))
        assertTrue(handler.onMessage(PushMessage(scene = "start_broadcast")))
    }
}
