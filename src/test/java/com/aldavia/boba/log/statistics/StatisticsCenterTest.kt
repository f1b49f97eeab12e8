/*
 * Checks StatisticsCenter's batching against BackendServer, where each stored request is one
 * batch. An immediate upload first empties whatever the app's start queued, and the batch count is
 * recorded. Nine more events then produce no new batch within 500 ms. The tenth event triggers one
 * batch holding view_0 to view_9 in order.
 */
package com.aldavia.boba.log.statistics

import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** App events wait in the queue until ten have gathered, then go to eventReport in one batch. */
@RunWith(RobolectricTestRunner::class)
class StatisticsCenterTest {

    @Suppress("UNCHECKED_CAST")
    private fun reported(): List<String> =
        BackendServer.store.events.flatMap { it["events"] as List<Map<String, Any?>> }.map { it["event_name"] as String }

    /**
     * Calls done every 20 ms until it returns non-null or ms elapse. It returns null on timeout,
     * which assertNotNull then reports as a failure.
     */
    private fun <T> await(ms: Long, done: () -> T?): T? {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun eventsAreSentOnceTenHaveGathered() {
        // Empties what the app's start queued.
        StatisticsCenter.addEvent("flush", uploadImmediately = true)
        assertNotNull(await(10_000) { reported().takeIf { "flush" in it } })
        val batchesBefore = BackendServer.store.events.size

        repeat(9) { StatisticsCenter.addEvent("view_$it", mapOf("i" to it)) }
        Thread.sleep(500)
        assertEquals(batchesBefore, BackendServer.store.events.size)

        StatisticsCenter.addEvent("view_9")
        assertNotNull(await(10_000) { BackendServer.store.events.takeIf { it.size > batchesBefore } })
        @Suppress("UNCHECKED_CAST")
        val batch = (BackendServer.store.events.last()["events"] as List<Map<String, Any?>>).map { it["event_name"] }
        // (0..9) maps to the names view_0 through view_9, in the order the events were added.
        assertEquals((0..9).map { "view_$it" }, batch)
    }
}
