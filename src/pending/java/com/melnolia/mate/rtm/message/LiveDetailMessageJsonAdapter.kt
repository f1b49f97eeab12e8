package com.melnolia.mate.rtm.message

import re.h_2
import re.m_2
import re.t_2
import re.x_2
import se.c_2

class LiveDetailMessageJsonAdapter(
    moshi: x_2
) : h_2<LiveDetailMessage>() {
    private val options: m_2.b_2 = m_2.b_2.a("message")

    /**
     * Typed non-null to match LiveDetailMessage.message, so null is checked by hand after the read
     * and again at the end.
     */
    private val liveDetailAdapter: h_2<LiveDetail> = moshi.g(LiveDetail::class.java, emptySet(), "message")

    override fun c(reader: m_2): LiveDetailMessage {
        var message: LiveDetail? = null
        reader.b()
        loop@ while (reader.n()) {
            when (reader.I0(options)) {
                -1 -> {
                    reader.a1()
                    reader.i1()
                }
                0 -> {
                    message = liveDetailAdapter.c(reader)
                    // An explicit null for message throws here, before the object is closed.
                    if (message == null) throw c_2.B("message", "message", reader)
                }
            }
        }
        reader.f()
        // Reached when the message key never appeared, since the constructor needs a non-null
        // LiveDetail.
        if (message == null) throw c_2.s("message", "message", reader)
        return LiveDetailMessage(
            message = message
        )
    }

    override fun m(writer: t_2, value_: LiveDetailMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.c()
        writer.c0("message")
        liveDetailAdapter.m(writer, value_.message)
        writer.r()
    }

    /**
     * Capacity 39 is 21 for the prefix, 17 for "LiveDetailMessage" and 1 for ')'.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("LiveDetailMessage").append(')')
    }
}
