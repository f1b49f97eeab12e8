/*
 * Checks that Moshi's adapter for LoginReq carries a phone-login request to JSON and back
 * unchanged, keeps defaults for fields the JSON lacks, passes over keys it does not know, and
 * refuses JSON without loginType.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LoginReqJsonTest {

    private val adapter = Moshi.Builder().build().adapter(LoginReq::class.java)

    @Test
    fun phoneLoginBodyRoundTripsAndKeepsDefaultsForAbsentFields() {
        val req = LoginReq(loginType = 1, code = "1234", mobileCountry = "86", mobilePhone = "13800000000")
        val back = adapter.fromJson(adapter.toJson(req))
        assertEquals(req, back)
        // The key "unknown" matches no LoginReq property, so the parse must ignore it, while code,
        // which the JSON omits, stays null.
        val parsed = adapter.fromJson("""{"loginType":2,"token":"t","unknown":1}""")!!
        assertEquals(2, parsed.loginType)
        assertEquals("t", parsed.token)
        assertNull(parsed.code)
    }

    @Test(expected = JsonDataException::class)
    fun missingLoginTypeIsRefused() {
        adapter.fromJson("""{"code":"1234"}""")
    }
}
