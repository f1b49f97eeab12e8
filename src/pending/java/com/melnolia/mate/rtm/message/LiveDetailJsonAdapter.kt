package com.melnolia.mate.rtm.message

import re.h_2
import re.m_2
import re.t_2
import re.x_2
import se.c_2
import java.lang.reflect.Constructor

class LiveDetailJsonAdapter(
    moshi: x_2
) : h_2<LiveDetail>() {
    private val options: m_2.b_2 = m_2.b_2.a("roomName", "chatNumber", "roomNumber", "accountId", "clientType")

    private val stringAdapter: h_2<String?> = moshi.g(String::class.java, emptySet(), "roomName")

    private val intAdapter: h_2<Int?> = moshi.g(Int::class.javaObjectType, emptySet(), "clientType")

    /**
     * The lookup is not synchronized, so concurrent first calls may each resolve the constructor
     * and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<LiveDetail>? = null

    override fun c(reader: m_2): LiveDetail {
        var roomName: String? = null
        var chatNumber: String? = null
        var roomNumber: String? = null
        var accountId: String? = null
        var clientType: Int? = null
        // Starts with all bits set, and reading clientType clears bit 4, so -1 and 0x10.inv()
        // gives 0xffffffef (-17).
        var mask0 = -1
        reader.b()
        loop@ while (reader.n()) {
            when (reader.I0(options)) {
                -1 -> {
                    reader.a1()
                    reader.i1()
                }
                0 -> roomName = stringAdapter.c(reader)
                1 -> chatNumber = stringAdapter.c(reader)
                2 -> roomNumber = stringAdapter.c(reader)
                3 -> accountId = stringAdapter.c(reader)
                4 -> {
                    clientType = intAdapter.c(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.f()
        // When clientType was absent, go through the default-argument constructor
        return if (mask0 == 0xffffffef.toInt()) {
            // Reached only after clientType was read, possibly as null, so the value is passed
            // through and the default 0 is not used.
            LiveDetail(
                roomName = roomName,
                chatNumber = chatNumber,
                roomNumber = roomNumber,
                accountId = accountId,
                clientType = clientType
            )
        } else {
            // Reached when clientType never appeared. Bit 4 is still set in the mask, which
            // selects clientType's Kotlin default.
            var ctr = this.constructorRef
            if (ctr == null) {
                // Types must stay in LiveDetail's parameter order, then a primitive int for the
                // mask and one parameter of type c_2.c.
                ctr = LiveDetail::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    c_2.c
                ).also { this.constructorRef = it }
            }
            ctr.newInstance(
                roomName,
                chatNumber,
                roomNumber,
                accountId,
                clientType,
                mask0,
                null
            )
        }
    }

    override fun m(writer: t_2, value_: LiveDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key, including clientType, is written on each call, whatever its value.
        writer.c()
        writer.c0("roomName")
        stringAdapter.m(writer, value_.roomName)
        writer.c0("chatNumber")
        stringAdapter.m(writer, value_.chatNumber)
        writer.c0("roomNumber")
        stringAdapter.m(writer, value_.roomNumber)
        writer.c0("accountId")
        stringAdapter.m(writer, value_.accountId)
        writer.c0("clientType")
        intAdapter.m(writer, value_.clientType)
        writer.r()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("LiveDetail").append(')')
    }
}
