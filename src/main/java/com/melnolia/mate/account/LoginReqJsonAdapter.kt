/*
 * Converts LoginReq to and from JSON objects with one key per property. Reading matches keys by
 * their position in options, records in a bitmask which optional keys appeared, and then builds
 * the object through either the plain constructor or a cached reflective constructor that applies
 * the declared defaults. Writing emits every property in declaration order. Both directions use
 * the int and string adapters taken from the Moshi instance passed in.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginReq>() {
    /**
     * The key order here fixes the indexes that selectName returns. The branches in fromJson and
     * the bit positions in mask0 depend on those indexes, so reordering names means renumbering
     * both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("loginType", "code", "deviceId", "mobileCountry", "mobilePhone", "userId", "nickName", "avatarUrl", "token", "email")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "loginType")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<LoginReq>? = null

    override fun toString(): String {
        return StringBuilder(30).append("GeneratedJsonAdapter(").append("LoginReq").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): LoginReq {
        var loginType: Int? = null
        var code: String? = null
        var deviceId: String? = null
        var mobileCountry: String? = null
        var mobilePhone: String? = null
        var userId: String? = null
        var nickName: String? = null
        var avatarUrl: String? = null
        var token: String? = null
        var email: String? = null
        // Starts with all bits set. Each optional property found in the input clears its own bit,
        // from code at bit 1 (value 2) to email at bit 9 (value 512), so a bit still set later
        // tells the constructor to use that property's default. Bit 0, for loginType, is never
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys that are not in options are dropped along with their values, so extra
                    // fields in the payload do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    loginType = intAdapter.fromJson(reader)
                    // A loginType that is present but null fails here, which is separate from an
                    // absent loginType; that case is reported only after the object ends.
                    if (loginType == null) {
                        throw Util.unexpectedNull("loginType", "loginType", reader)
                    }
                }
                1 -> {
                    code = stringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // passed through as null rather than taking the default.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    deviceId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    mobileCountry = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    mobilePhone = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    userId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    nickName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    avatarUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    token = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    email = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffc01 is -1 with bits 1 through 9 cleared, which happens only when all nine
        // optional keys were present, so the plain constructor needs no defaults. For example,
        // input with only loginType and code leaves mask0 at 0xfffffffd, and the else branch runs.
        if (mask0 == 0xfffffc01.toInt()) {
            return LoginReq(
                loginType = loginType ?: throw Util.missingProperty("loginType", "loginType", reader),
                code = code,
                deviceId = deviceId,
                mobileCountry = mobileCountry,
                mobilePhone = mobilePhone,
                userId = userId,
                nickName = nickName,
                avatarUrl = avatarUrl,
                token = token,
                email = email
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<LoginReq>? = this.constructorRef
            if (localConstructor == null) {
                // The signature is the ten properties followed by an int mask and a marker
                // parameter. The constructor fills in the default for each property whose mask bit
                // is still set.
                localConstructor = LoginReq::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            }
            // loginType is checked for absence before the reflective call, and null is passed for
            // the trailing marker parameter.
            return localConstructor!!.newInstance(loginType ?: throw Util.missingProperty("loginType", "loginType", reader), code, deviceId, mobileCountry, mobilePhone, userId, nickName, avatarUrl, token, email, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: LoginReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes the keys in the same order as options, and loginType is always written.
        writer.beginObject()
        writer.name("loginType")
        intAdapter.toJson(writer, value_.loginType)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("mobileCountry")
        stringAdapter.toJson(writer, value_.mobileCountry)
        writer.name("mobilePhone")
        stringAdapter.toJson(writer, value_.mobilePhone)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("nickName")
        stringAdapter.toJson(writer, value_.nickName)
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }
}
