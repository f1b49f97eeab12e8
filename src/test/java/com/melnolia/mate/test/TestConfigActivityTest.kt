/*
 * Drives TestConfigActivity, whose rows open dialog fragments that the tests look up by their TAG.
 * For the API host, starting from Release, choosing Custom with BackendServer.url must close the
 * dialog, save Custom with BackendServer.root as the API URL, update the row and toast a reboot
 * hint. A blank custom host must toast an error, keep the dialog and leave Release saved. The
 * region dialog is checked for its panel, title, two choices and a confirm button within its
 * bounds, and a padded custom code must be saved trimmed.
 */
package com.melnolia.mate.test

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.testconfig.ApiHostType
import app.testconfig.TestConfig
import backend.BackendServer
import com.melnolia.mate.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.tap
import com.melnolia.mate.test.dialog.ApiHostDialogFragment
import com.melnolia.mate.test.dialog.CustomISODialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The test config menu's API host dialog, choosing the Custom host that points the app at this machine. */
@RunWith(RobolectricTestRunner::class)
class TestConfigActivityTest {

    /**
     * Opens a fresh menu, taps the API host row and waits for the dialog fragment's view; it
     * returns the menu together with that view.
     */
    private fun openHostDialog(): Pair<TestConfigActivity, View> {
        val menu = Robolectric.buildActivity(TestConfigActivity::class.java).setup().get()
        tap(menu.findViewById<View>(R.id.rl_api_host))
        val dialog = awaitMain { menu.supportFragmentManager.findFragmentByTag(ApiHostDialogFragment.TAG)?.view }!!
        return menu to dialog
    }

    @Test
    fun choosingCustomWithAHostPointsTheApiAtIt() {
        // Sets a known starting type, so the switch to Custom and the refusal below are both
        // observable.
        TestConfig.setApiHostType(ApiHostType.Release)
        val (menu, dialog) = openHostDialog()
        assertEquals(ApiHostType.Release.label, menu.findViewById<TextView>(R.id.tv_api_host).text.toString())

        tap(dialog.findViewById<View>(R.id.cb_custom))
        // The text typed is BackendServer.url, while the saved API URL is compared with
        // BackendServer.root.
        dialog.findViewById<EditText>(R.id.et_host).setText(BackendServer.url)
        tap(dialog.findViewById<View>(R.id.tv_confirm))
        // The block yields true once no fragment carries the TAG, and null while the dialog is
        // still attached.
        awaitMain { if (menu.supportFragmentManager.findFragmentByTag(ApiHostDialogFragment.TAG) == null) true else null }

        assertEquals(ApiHostType.Custom, TestConfig.getApiHostType())
        assertEquals(BackendServer.root, TestConfig.getApiUrl())
        assertEquals(ApiHostType.Custom.label, menu.findViewById<TextView>(R.id.tv_api_host).text.toString())
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.toast_test_config_reboot), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun customWithABlankHostIsRefusedAndNothingIsSaved() {
        TestConfig.setApiHostType(ApiHostType.Release)
        val (menu, dialog) = openHostDialog()

        tap(dialog.findViewById<View>(R.id.cb_custom))
        // Whitespace only must count as blank.
        dialog.findViewById<EditText>(R.id.et_host).setText("  ")
        tap(dialog.findViewById<View>(R.id.tv_confirm))
        // Runs pending main-looper work, so any toast or dismissal from the confirm has happened
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.text_input_custom_api_host_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(ApiHostType.Release, TestConfig.getApiHostType())
        assertTrue(menu.supportFragmentManager.findFragmentByTag(ApiHostDialogFragment.TAG)!!.isAdded)
    }

    @Test
    fun regionDialogShowsItsChoicesOnAPanelAndSavesACustomCode() {
        // Clears the custom code, so Follow system is expected to be the checked choice.
        TestConfig.setCustomIso(null)
        val menu = Robolectric.buildActivity(TestConfigActivity::class.java).setup().get()
        tap(menu.findViewById<View>(R.id.rl_iso))
        // Waits for a non-zero height, so the on-screen rectangles compared below have real sizes.
        val dialog = awaitMain { menu.supportFragmentManager.findFragmentByTag(CustomISODialogFragment.TAG)?.view?.takeIf { it.height > 0 } }!!

        assertNotNull(dialog.background)
        // The dialog's first child is expected to be its title.
        assertEquals("Language", ((dialog as ViewGroup).getChildAt(0) as TextView).text.toString())
        val system = dialog.findViewById<CheckBox>(R.id.cb_system)
        assertEquals(listOf("Follow system", "Custom"), listOf(system, dialog.findViewById<CheckBox>(R.id.cb_custom)).map { it.text.toString() })
        assertTrue(system.isChecked)
        val confirm = dialog.findViewById<View>(R.id.tv_confirm)
        // Builds the view's screen-space Rect from getLocationOnScreen plus its width and height.
        fun View.onScreen() = IntArray(2).also { getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + width, it[1] + height) }
        // The confirm button must lie entirely within the dialog's bounds.
        assertTrue(dialog.onScreen().contains(confirm.onScreen()))

        tap(dialog.findViewById<View>(R.id.cb_custom))
        // The code is entered with spaces around it; both the saved value and the row text are
        // expected trimmed to "fr".
        dialog.findViewById<EditText>(R.id.et_iso).setText(" fr ")
        tap(confirm)
        assertEquals("fr", TestConfig.getCustomIso())
        assertEquals("fr", menu.findViewById<TextView>(R.id.tv_iso).text.toString())
    }
}
