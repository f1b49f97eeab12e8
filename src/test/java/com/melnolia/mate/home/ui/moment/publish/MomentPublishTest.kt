/*
 * Publishes moments through MomentPublishActivity against the in-process BackendServer, first as
 * plain text and then with a picked image or video. signIn registers a stored user in UserManager.
 * pickFromSource then fetches the app config and opens the add sheet, and hands media to the
 * picture selector's result listener. previewThenPublish checks the preview screen, taps publish,
 * and returns the moment the store saved. assertUploaded then matches its media urls against the
 * stored objects.
 */
package com.melnolia.mate.home.ui.moment.publish

import android.os.Looper
import com.melnolia.mate.tap
import androidx.recyclerview.widget.RecyclerView
import app.account.AppViewModel
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.melnolia.mate.home.ui.image.ImagePreviewActivity
import com.melnolia.mate.home.ui.moment.publish.adapter.PublishAdapter
import com.melnolia.mate.home.ui.video.VideoPreviewActivity
import com.melnolia.mate.ui.dialog.BottomListDialogFragment
import org.robolectric.RuntimeEnvironment
import java.io.File
import android.view.View
import android.widget.EditText
import app.account.UserManager
import backend.BackendServer
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Publishing a moment. */
@RunWith(RobolectricTestRunner::class)
class MomentPublishTest {

    /**
     * Polls for up to 10 s of wall time and returns the first non-null result, or null on timeout;
     * each round advances the main looper 20 ms and sleeps 20 ms.
     */
    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // The clock moves on too, so layout frames and delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun signIn(): backend.User {
        // Creates the user straight in the store and marks it as not new.
        val u = BackendServer.store.newUser().apply { newUser = false; gender = 1; sexual = 1 }
        // Uses a token the store issued, so backend calls from the screen are authenticated as
        // this user.
        UserManager.userInfo = UserInfo(userId = u.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(u), sexual = 1)
        UserManager.saveUserInfo()
        return u
    }

    @Test
    fun publishingTextSavesTheMomentAndCloses() {
        val me = signIn()
        val publish = Robolectric.buildActivity(MomentPublishActivity::class.java).setup().get()
        // With no text or media, publish starts disabled.
        assertTrue(!publish.findViewById<View>(R.id.stvPublish).isEnabled)

        publish.findViewById<EditText>(R.id.etInput).setText("First moment")
        tap(publish.findViewById<View>(R.id.stvPublish))

        val saved = await { BackendServer.store.moments.firstOrNull { it.userId == me.userId } }
        assertEquals("First moment", saved?.text)
        // The screen finishes itself after a successful publish.
        assertNotNull(await { publish.isFinishing.takeIf { it } })
    }

    /** Opens the screen signed in (with the server's storage config) and picks [media] from source [index] of the add sheet. */
    private fun pickFromSource(index: Int, permission: String, media: (File) -> LocalMedia): Pair<MomentPublishActivity, RecyclerView> {
        signIn()
        // Signed in, the app has the server's config (storage for uploads) before any page opens.
        AppViewModel.fetchConfig()
        assertNotNull(await { AppViewModel.config })
        // Grants the media permission so the selector opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission)
        val publish = Robolectric.buildActivity(MomentPublishActivity::class.java).setup().get()
        val grid = publish.findViewById<RecyclerView>(R.id.rcvList)
        // With no media, the grid's first cell is the add cell, which opens the source sheet.
        tap(await { grid.getChildAt(0) }!!)
        // The source sheet: video, image.
        val sources = await { publish.supportFragmentManager.findFragmentByTag(BottomListDialogFragment::class.java.name)?.view?.findViewById<RecyclerView>(R.id.rcvList)?.getChildAt(index) }!!
        // The selector ignores a call within 600 ms of the device's start (its double-tap guard).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        tap(sources)
        // The picture selector hands back the chosen media.
        val picker = await { SelectorProviders.getInstance().selectorConfig.onResultCallListener }!!
        // Returns a single media item, as if the user had chosen it.
        picker.onResult(arrayListOf(media(publish.cacheDir)))
        // Publish turns enabled once media is attached.
        assertNotNull(await { grid.getChildAt(0)?.takeIf { publish.findViewById<View>(R.id.stvPublish).isEnabled } })
        return publish to grid
    }

    /** Taps the media at 0 (its preview opens), then publish: the moment the backend saved. */
    private fun previewThenPublish(publish: MomentPublishActivity, grid: RecyclerView, preview: Class<*>): backend.Moment {
        tap(grid.getChildAt(0))
        assertEquals(preview.name, await { shadowOf(publish).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }?.component?.className)
        tap(publish.findViewById<View>(R.id.stvPublish))
        // Found by the signed-in user's id, since previewThenPublish receives no user.
        val saved = await { BackendServer.store.moments.firstOrNull { it.userId == UserManager.userInfo?.userId } }!!
        assertNotNull(await { publish.isFinishing.takeIf { it } })
        return saved
    }

    private fun assertUploaded(media: Map<String, Any?>?) {
        val url = media?.get("url") as String
        // Requires a "user/moment/" url whose stored object key matches its end, in either
        // direction, so the file really reached storage.
        assertTrue(url, url.contains("user/moment/") && BackendServer.store.objects.keys.any { url.endsWith(it) || it.endsWith(url.substringAfter("user/moment/")) })
    }

    @Test
    fun publishingAPickedImageUploadsItThenSavesTheMoment() {
        val (publish, grid) = pickFromSource(1, "android.permission.READ_MEDIA_IMAGES") { dir ->
            val shot = File(dir, "beach.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            // isCut marks the crop as used, so cutPath and the crop size describe the image.
            LocalMedia().apply { cutPath = shot.absolutePath; cropImageWidth = 640; cropImageHeight = 480; isCut = true }
        }
        // After an image, a second cell remains, presumably for adding more.
        assertNotNull(grid.getChildAt(1))
        val saved = previewThenPublish(publish, grid, ImagePreviewActivity::class.java)
        assertUploaded(saved.images.single())
        // The saved width is the crop width, 640.
        assertEquals(640, (saved.images.single()["width"] as Number).toInt())
    }

    @Test
    fun publishingAPickedVideoUploadsItAndItsCoverThenSavesTheMoment() {
        val (publish, grid) = pickFromSource(0, "android.permission.READ_MEDIA_VIDEO") { dir ->
            val clip = File(dir, "clip.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            LocalMedia().apply { path = clip.absolutePath; mimeType = "video/mp4"; width = 720; height = 1280; duration = 90_500 }
        }
        val saved = previewThenPublish(publish, grid, VideoPreviewActivity::class.java)
        assertUploaded(saved.video)
        assertUploaded(saved.cover)
        // 90_500 ms is stored as 90 seconds, the fraction dropped.
        assertEquals(90, (saved.video!!["duration"] as Number).toInt())
    }

    @Test
    fun theVideoPickerListsVideosUpToTheMomentsLength() {
        pickFromSource(0, "android.permission.READ_MEDIA_VIDEO") { dir ->
            LocalMedia().apply { path = File(dir, "clip.mp4").apply { writeBytes(byteArrayOf(1)) }.absolutePath; mimeType = "video/mp4"; width = 720; height = 1280; duration = 90_500 }
        }
        // The selector keeps the limit in milliseconds.
        assertEquals(PublishAdapter.MAX_VIDEO_DURATION * 1000, SelectorProviders.getInstance().selectorConfig.filterVideoMaxSecond)
    }
}
