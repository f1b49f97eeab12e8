/*
 * Drives EditUserInfoActivity and its dialogs against the in-process backend, and each test starts
 * from a signed-in female user named Old Name. Results are checked in up to three places: the
 * backend user record, the cached UserManager.userInfo, and the desc of the SettingTabView row on
 * screen. Nickname editing runs in EditNameActivity, built from the intent the edit screen starts.
 * Interest, likes, gender and age use fragment dialogs found by tag. The avatar test feeds a file
 * straight into the picture selector's result callback.
 */
package com.melnolia.mate.me.ui

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import app.account.AppViewModel
import app.account.UserManager
import app.model.enums.Gender
import backend.BackendServer
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.awaitMain
import com.melnolia.mate.me.R
import com.melnolia.mate.me.ui.dialog.AgeNumFragment
import com.melnolia.mate.me.ui.dialog.GenderDialogFragment
import com.melnolia.mate.res.widget.datepicker.WheelPicker
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** A new nickname (from its row) is saved and shown, a blank one refused; interest tag, gender, age and avatar upload are saved. */
@RunWith(RobolectricTestRunner::class)
class EditUserInfoActivityTest {

    /**
     * Every controller added here is closed after the test by close, in the order it was opened.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun close() = opened.forEach { it.close() }

    /**
     * The cached userInfo is overwritten as well, so the local copy starts with the same name and
     * Gender.Female without waiting for a profile fetch.
     */
    private fun signInFemale() = signInUser { nickName = "Old Name"; gender = 2 }.also {
        UserManager.userInfo = UserManager.userInfo!!.copy(nickName = "Old Name", gender = Gender.Female)
    }

    @Test
    fun newNicknameIsSavedAndTheScreenCloses() {
        val me = signInFemale()
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().also { opened += it }.get()
        tap(edit.findViewById<View>(R.id.stv_nickname))
        // The intent the edit screen started is replayed into a new EditNameActivity, so the name
        // screen gets whatever extras the row put on it.
        val act = Robolectric.buildActivity(EditNameActivity::class.java, shadowOf(edit).nextStartedActivity).setup().also { opened += it }.get()
        assertEquals("Old Name", act.findViewById<EditText>(R.id.et_name).text.toString())

        act.findViewById<EditText>(R.id.et_name).setText("New Name")
        tap(act.findViewById<View>(R.id.tv_done))

        // takeIf yields null until the screen is finishing, so comparing with true fails if it
        // never finishes.
        assertTrue(awaitMain { act.isFinishing.takeIf { it } } == true)
        assertEquals("New Name", me.nickName)
        val local: UserInfo = UserManager.userInfo!!
        // The cached nickNameEx must carry the new name while the gender stays Female, showing
        // that saving a name leaves the other fields alone.
        assertEquals("New Name", local.nickNameEx)
        assertEquals(Gender.Female, local.gender)
        // The edit screen's own row must show the new name after the name screen closes.
        assertEquals("New Name", edit.findViewById<SettingTabView>(R.id.stv_nickname).desc)
    }

    @Test
    fun blankNicknameIsRefusedWithAPrompt() {
        val me = signInFemale()
        // Built without the edit screen's intent and not added to opened.
        val act = Robolectric.buildActivity(EditNameActivity::class.java).setup().get()

        // Three spaces count as blank: the prompt toast appears, the server keeps Old Name and the
        // screen stays open.
        act.findViewById<EditText>(R.id.et_name).setText("   ")
        tap(act.findViewById<View>(R.id.tv_done))

        assertEquals(act.getString(R.string.boba_input_nickname), awaitMain { ShadowToast.getTextOfLatestToast() })
        assertEquals("Old Name", me.nickName)
        assertFalse(act.isFinishing)
    }

    @Test
    fun interestTagPickedInItsDialogIsSavedOnTheServer() {
        val me = signInFemale()
        val controller = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup()
        val act = controller.get()

        tap(act.findViewById<View>(R.id.stv_interest))
        // The dialog commits asynchronously, so its view is awaited under the tag ChooseTagDialog.
        val dialog = awaitMain { act.supportFragmentManager.findFragmentByTag("ChooseTagDialog")?.view }!!
        val tags = dialog.findViewById<RecyclerView>(R.id.revTag)
        // The tag is found by its text rather than by position, so the test does not depend on tag
        // order.
        val music = awaitMain { (0 until tags.childCount).map { tags.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_tag).text.toString() == "Music" } }!!
        tap(music)
        tap(dialog.findViewById<View>(R.id.tvConfirm))

        // Picking Music must save tag id 11 on the server record.
        assertEquals(listOf(11L), awaitMain { me.tagIds.toList().takeIf { it.isNotEmpty() } })
        // The saved interest is shown, and a later Likes change keeps it.
        assertEquals("Music", awaitMain { act.findViewById<SettingTabView>(R.id.stv_interest).desc.takeIf { it == "Music" } })
        tap(act.findViewById<View>(R.id.stv_like))
        // The Likes dialog uses the same tag, so it is awaited until that tag resolves to a view
        // other than the interest dialog's.
        val likes = awaitMain { act.supportFragmentManager.findFragmentByTag("ChooseTagDialog")?.view?.takeIf { it !== dialog } }!!
        // Funny is located as a TextView anywhere in the dialog, and its parent view is the one
        // tapped.
        tap(awaitMain { likes.allViews.firstOrNull { it is TextView && it.text.toString() == "Funny" } }!!.parent as View)
        tap(likes.findViewById<View>(R.id.tvConfirm))

        // The interest 11 must survive the Likes save, with Funny adding 23, so the server holds
        // both ids in that order.
        assertEquals(listOf(11L, 23L), awaitMain { me.tagIds.toList().takeIf { it.size == 2 } })
        controller.destroy()
    }

    private fun openEdit() = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().also { opened += it }.get()

    @Test
    fun genderPickedInItsDialogIsSavedAndShown() {
        val me = signInFemale()
        val act = openEdit()

        tap(act.findViewById<View>(R.id.stv_gender))
        // This dialog is tagged by the full class name, while the age dialog below is found by its
        // simple name.
        val dialog = awaitMain { act.supportFragmentManager.findFragmentByTag(GenderDialogFragment::class.java.name)?.view }!!
        tap(dialog.findViewById<View>(R.id.stv_male))

        // The server stores the choice as 1, the cache as Gender.Male, and the row shows the
        // localised male label.
        assertEquals(1, awaitMain { me.gender.takeIf { it == 1 } })
        assertEquals(Gender.Male, awaitMain { UserManager.userInfo?.gender?.takeIf { it == Gender.Male } })
        assertEquals(act.getString(R.string.gender_male), act.findViewById<SettingTabView>(R.id.stv_gender).desc)
    }

    @Test
    fun ageTurnedOnTheWheelIsSavedAndShown() {
        val me = signInFemale()
        val act = openEdit()

        tap(act.findViewById<View>(R.id.stv_age))
        val dialog = awaitMain { act.supportFragmentManager.findFragmentByTag(AgeNumFragment::class.java.simpleName)?.view }!!
        // Setting the position directly skips scrolling the wheel. Position 7 must save age 25 on
        // both the server and the cache, and show "25" on the row.
        dialog.findViewById<WheelPicker>(R.id.wheelPicker).setCurrentPosition(7)
        tap(dialog.findViewById<View>(R.id.tvConfirm))

        assertEquals(25, awaitMain { me.age })
        assertEquals(25, awaitMain { UserManager.userInfo?.age })
        assertEquals("25", act.findViewById<SettingTabView>(R.id.stv_age).desc)
    }

    @Test
    fun avatarPickedIsUploadedToStorageAndSaved() {
        val me = signInFemale()
        // Signed in, the app has the server's config (storage for uploads) before this page opens.
        AppViewModel.fetchConfig()
        assertNotNull(awaitMain { AppViewModel.config })
        // The image and camera permissions are granted up front, so the selector can open without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        val act = openEdit()

        // The selector ignores opens within 600 ms of the device's boot clock (a fresh test clock).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(act.findViewById<View>(R.id.stv_avatar))
        // The picture selector hands back the cropped photo.
        val photo = File(act.cacheDir, "me.jpg").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        // Calling the selector's result listener directly hands back the file as the cropped path.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { cutPath = photo.absolutePath }))

        val url = awaitMain { me.avatarUrl }!!
        // The URL must end in .jpg and sit under user/avatar/ followed by the user's id; the URL
        // is the message shown on failure.
        assertTrue(url, url.endsWith(".jpg") && url.contains("user/avatar/${me.userId}/"))
        // The stored object is found by matching the URL's ending against the store's keys; first
        // throws if none match.
        val stored = BackendServer.store.objects.entries.first { url.endsWith(it.key) }
        assertArrayEquals(byteArrayOf(7, 8, 9), stored.value.bytes)
        assertEquals(url, awaitMain { UserManager.userInfo?.avatarUrl?.takeIf { it == url } })
    }
}
