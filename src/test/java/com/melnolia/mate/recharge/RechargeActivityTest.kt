/*
 * Opens RechargeActivity against a BackendServer that lists Seed.products, and buys the first
 * product with btnNext. With no paid purchase prepared, the purchase ends in the cancel toast,
 * leaving one unpaid order and an unchanged balance. When BillingStandIn.payNextPurchase() is
 * registered with the server for the product, the purchase is expected to end paid and to raise
 * the shown and stored balance by the product's diamondsNumber. The last test sets ChannelHelper's
 * private channelCache by reflection, so RechargeLauncher.openRecharge sends the user to a web pay
 * URL instead.
 */
package com.melnolia.mate.recharge

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ChannelHelper
import app.recharge.RechargeLauncher
import backend.BackendServer
import backend.Seed
import com.android.billingclient.api.BillingStandIn
import com.melnolia.mate.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The recharge page lists the products and the balance; buying one orders it, a cancelled purchase credits nothing, a paid one credits its diamonds; the official channel pays on the web page. */
@RunWith(RobolectricTestRunner::class)
class RechargeActivityTest {

    @Test
    fun productsAndBalanceShowAndAnUnpaidPurchaseOrdersButCreditsNothing() {
        val user = signInUser { balance = 120.0 }
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(RechargeActivity::class.java, Intent(app, RechargeActivity::class.java)).setup().get()

        val list = page.findViewById<RecyclerView>(R.id.rev)
        // One adapter row is expected per seeded product.
        assertEquals(Seed.products.size, awaitMain { list.adapter?.itemCount?.takeIf { it > 0 } })
        // A balance of 120.0 is expected to display as "120"; the wait ends once the text is
        // non-empty.
        assertEquals("120", awaitMain { page.findViewById<TextView>(R.id.tvDiamond).text.toString().takeIf { it.isNotEmpty() } })

        tap(page.findViewById<View>(R.id.btnNext))

        assertEquals(app.getString(R.string.text_pay_cancel), awaitMain { ShadowToast.getTextOfLatestToast() })
        // single() fails unless exactly one order was created by the tap.
        val order = BackendServer.store.orders.values.single()
        // The order is for the first seeded product, the one btnNext buys when no row has been
        // tapped.
        assertEquals(Seed.products.first()["number"], order.productId)
        assertFalse(order.paid)
        assertEquals(120.0, user.balance, 0.0)
        // A cancelled purchase leaves the recharge page open.
        assertFalse(page.isFinishing)
    }

    @Test
    fun aPaidPurchaseIsVerifiedAndCreditsTheProductsDiamonds() {
        val user = signInUser { balance = 120.0 }
        val product = Seed.products.first()
        // Registers the purchase returned by payNextPurchase with the server under the first
        // product's number; the tap below is then expected to be verified and credited.
        BackendServer.registerPurchase(BillingStandIn.payNextPurchase(), product["number"] as String)
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(RechargeActivity::class.java, Intent(app, RechargeActivity::class.java)).setup().get()
        val balance = page.findViewById<TextView>(R.id.tvDiamond)
        // Waits until both the product list and the balance text are loaded, so the tap acts on a
        // ready page.
        awaitMain { page.findViewById<RecyclerView>(R.id.rev).adapter?.itemCount?.takeIf { it > 0 && balance.text.isNotEmpty() } }

        tap(page.findViewById<View>(R.id.btnNext))

        // For example, if the first product's diamondsNumber is 60, the expected text is "180".
        // The Long cast means the seed map holds the count as a Long.
        val credited = 120 + product["diamondsNumber"] as Long
        assertEquals("$credited", awaitMain { balance.text.toString().takeIf { it == "$credited" } })
        assertEquals(app.getString(R.string.text_pay_success), ShadowToast.getTextOfLatestToast())
        assertTrue(BackendServer.store.orders.values.single().paid)
        assertEquals(credited.toDouble(), user.balance, 0.0)
    }

    @Test
    fun theOfficialChannelOpensTheWebPayPage() {
        val user = signInUser()
        val app = RuntimeEnvironment.getApplication()
        // channelCache is a private field of the ChannelHelper object, so it is opened by
        // reflection and set on that instance.
        val channel = ChannelHelper::class.java.getDeclaredField("channelCache").apply { isAccessible = true }
        channel.set(ChannelHelper, "official")
        try {
            RechargeLauncher.openRecharge(app)
        } finally {
            // Reset in finally, so later tests never see the official channel, even if
            // openRecharge throws.
            channel.set(ChannelHelper, null)
        }

        val next = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, next.action)
        // The pay URL is BackendServer.root plus a pay path with the user's accountId as mateId.
        assertEquals(Uri.parse(BackendServer.root + "pay?mateId=${user.accountId}"), next.data)
    }
}
