/*
 * Opens a host's gift wall, as a GiftWallFragment inside a bare FragmentActivity, and checks what
 * it shows from the backend store. It covers the lit and unlit rows, a gift's detail page with its
 * price and the number of sends still needed to light it, and the price shown in the host's own
 * wall settings. openWall signs the viewer in by writing a store-issued token to UserManager
 * before it creates the activity and adds the fragment. await then pumps the main looper until the
 * list, page or view appears.
 */
package com.melnolia.mate.chat.gift

import android.os.Looper
import com.melnolia.mate.tap
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import backend.BackendServer
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A host's gift wall lists the gifts they received (lit) before the ones they did not (unlit). */
@RunWith(RobolectricTestRunner::class)
class GiftWallFragmentTest {

    /**
     * This is the same polling as in the other tests: up to 10 s, idling the main looper between
     * tries, and returning the first non-null value or null.
     */
    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /** [viewer] signs in and opens [host]'s gift wall. */
    private fun openWall(viewer: backend.User, host: backend.User): FragmentActivity {
        // The viewer must be signed in before the fragment loads, because its requests go out
        // under this token.
        UserManager.userInfo = UserInfo(userId = viewer.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(viewer))
        UserManager.saveUserInfo()
        // The fragment goes into android.R.id.content, so its views are found through the
        // activity.
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get().also {
            GiftWallFragment.show(it.supportFragmentManager, android.R.id.content, UserInfo(userId = host.userId, nickName = "Hostess"), host.userId)
        }
    }

    @Test
    fun receivedGiftIsLitAndTheRestUnlit() {
        val store = BackendServer.store
        val me = store.newUser().apply { newUser = false; gender = 1 }
        // Six gifts are on the wall, and three of gift 2 have been received, so one gift is lit
        // and five are not.
        val host = store.newUser().apply { nickName = "Hostess"; userType = 1; giftsReceived[2L] = 3; giftWallGifts.addAll(listOf(1L, 2L, 3L, 4L, 5L, 6L)) }
        val activity = openWall(me, host)

        // The list should hold 8 rows: the six wall gifts plus two more rows, one of which is the
        // lit header at position 0.
        val wall = await { activity.findViewById<RecyclerView?>(R.id.rv)?.takeIf { (it.adapter?.itemCount ?: 0) == 8 } }
        assertNotNull("gift wall not filled", wall)
        val litHeader = await { wall!!.findViewHolderForAdapterPosition(0) }!!.itemView
        // Together, "Lit 1/" and "6" read as one of six lit.
        assertEquals("Lit 1/", litHeader.findViewById<TextView>(R.id.tvNum).text.toString())
        assertEquals("6", litHeader.findViewById<TextView>(R.id.tvTotalNum).text.toString())
        val lit = await { wall!!.findViewHolderForAdapterPosition(1) }!!.itemView
        // The first row under the header is the received gift, Heart.
        assertEquals("Heart", lit.findViewById<TextView>(R.id.tvGiftName).text.toString())
        assertEquals("Gift wall of Hostess", activity.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun aGiftsPageShowsItsPriceAndHowManyMoreLightIt() {
        val store = BackendServer.store
        val me = store.newUser().apply { newUser = false; gender = 1 }
        // The host's wall: Kiss lights at 3, 1 received.
        val host = store.newUser().apply { nickName = "Hostess"; userType = 1; giftsReceived[3L] = 1; giftWallGifts.add(3L); giftWallFinish[3L] = 3 }
        val activity = openWall(me, host)

        // Two rows: the lit header and Kiss.
        val wall = await { activity.findViewById<RecyclerView?>(R.id.rv)?.takeIf { (it.adapter?.itemCount ?: 0) == 2 } }!!
        // Tapping Kiss's row opens its detail page.
        tap(await { wall.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { it.isShown && it.height > 0 } }!!)
        // The page is found through tvNeed once that view has text, and the other views are then
        // read from its root view.
        val page = await { activity.findViewById<TextView?>(R.id.tvNeed)?.takeIf { it.text.isNotEmpty() }?.rootView }!!
        assertEquals("50 Diamonds", page.findViewById<TextView>(R.id.tvGiftPrice).text.toString())
        // Kiss lights at 3 and 1 has been received: 3 - 1 = 2 more.
        assertEquals("Send 2 more to light it up", page.findViewById<TextView>(R.id.tvNeed).text.toString())
    }

    @Test
    fun theHostsGiftWallSettingsShowEachSavedGiftsPrice() {
        val store = BackendServer.store
        // The host opens their own wall, with Kiss (50 diamonds) saved on it.
        val host = store.newUser().apply { newUser = false; nickName = "Hostess"; userType = 1; giftWallGifts.add(3L) }
        // The host views their own wall, where the settings entry is then awaited.
        val activity = openWall(host, host)

        tap(await { activity.findViewById<android.view.View?>(R.id.ivGWSetting)?.takeIf { it.isShown && it.width > 0 } }!!)
        val price = await { activity.findViewById<TextView?>(R.id.tvDiamond)?.takeIf { it.isShown } }
        // The settings show the price with a lowercase "diamonds", unlike the detail page.
        assertEquals("50 diamonds", price!!.text.toString())
    }
}
