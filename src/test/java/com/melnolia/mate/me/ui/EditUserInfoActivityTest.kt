package com.melnolia.mate.me.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import app.model.enums.Gender
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.me.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J22: a new nickname is saved on the server and kept locally (the other fields stay); a blank one is refused; an interest tag picked is saved. */
@RunWith(RobolectricTestRunner::class)
class EditUserInfoActivityTest {

    private fun signInFemale() = signInUser { nickName = "Old Name"; gender = 2 }.also {
        UserManager.userInfo = UserManager.userInfo!!.copy(nickName = "Old Name", gender = Gender.Female)
    }

    @Test
    fun newNicknameIsSavedAndTheScreenCloses() {
        val me = signInFemale()
        val act = Robolectric.buildActivity(EditNameActivity::class.java).setup().get()
        assertEquals("Old Name", act.findViewById<EditText>(R.id.et_name).text.toString())

        act.findViewById<EditText>(R.id.et_name).setText("New Name")
        act.findViewById<View>(R.id.tv_done).performClick()

        assertTrue(awaitMain { act.isFinishing.takeIf { it } } == true)
        assertEquals("New Name", me.nickName)
        val local: UserInfo = UserManager.userInfo!!
        assertEquals("New Name", local.nickNameEx)
        assertEquals(Gender.Female, local.gender)
    }

    @Test
    fun blankNicknameIsRefusedWithAPrompt() {
        val me = signInFemale()
        val act = Robolectric.buildActivity(EditNameActivity::class.java).setup().get()

        act.findViewById<EditText>(R.id.et_name).setText("   ")
        act.findViewById<View>(R.id.tv_done).performClick()

        assertEquals(act.getString(R.string.boba_input_nickname), awaitMain { ShadowToast.getTextOfLatestToast() })
        assertEquals("Old Name", me.nickName)
        assertFalse(act.isFinishing)
    }

    @Test
    fun interestTagPickedInItsDialogIsSavedOnTheServer() {
        val me = signInFemale()
        val controller = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup()
        val act = controller.get()

        act.findViewById<View>(R.id.stv_interest).performClick()
        val dialog = awaitMain { act.supportFragmentManager.findFragmentByTag("ChooseTagDialog")?.view }!!
        val tags = dialog.findViewById<RecyclerView>(R.id.revTag)
        val music = awaitMain { (0 until tags.childCount).map { tags.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_tag).text.toString() == "Music" } }!!
        music.performClick()
        dialog.findViewById<View>(R.id.tvConfirm).performClick()

        assertEquals(listOf(11L), awaitMain { me.tagIds.toList().takeIf { it.isNotEmpty() } })
        controller.destroy()
    }
}
