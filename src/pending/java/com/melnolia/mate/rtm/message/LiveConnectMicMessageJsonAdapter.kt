package com.melnolia.mate.rtm.message

import re.h_2
import re.m_2
import re.t_2
import re.x_2

/**
 * Wraps one nullable body, so an object without a message key yields message = null.
 */
class LiveConnectMicMessageJsonAdapter(
    moshi: x_2
) : h_2<LiveConnectMicMessage>() {
    private val options: m_2.b_2 = m_2.b_2.a("message")

    private val liveConnectMicMessageBodyAdapter: h_2<LiveConnectMicMessageBody?> =
        moshi.g(LiveConnectMicMessageBody::class.java, emptySet(), "message")

    override fun c(reader: m_2): LiveConnectMicMessage {
        var message: LiveConnectMicMessageBody? = null
        reader.b()
        loop@ while (reader.n()) {
            // A result of -1 means the key matched no option, and the two calls below handle that
            // entry before the loop goes on.
            when (reader.I0(options)) {
                -1 -> {
                    reader.a1()
                    reader.i1()
                }
                0 -> message = liveConnectMicMessageBodyAdapter.c(reader)
            }
        }
        reader.f()
        return LiveConnectMicMessage(
            message = message
        )
    }

    override fun m(writer: t_2, value_: LiveConnectMicMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.c()
        writer.c0("message")
        liveConnectMicMessageBodyAdapter.m(writer, value_.message)
        writer.r()
    }

    /**
     * Capacity 43 is 21 for the prefix, 21 for "LiveConnectMicMessage" and 1 for ')'.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("LiveConnectMicMessage").append(')')
    }
}
