package com.melnolia.mate.rtm.message

import re.h_2
import re.m_2
import re.t_2
import re.x_2

class LiveEnterMessageJsonAdapter(
    moshi: x_2
) : h_2<LiveEnterMessage>() {
    private val options: m_2.b_2 = m_2.b_2.a("sender")

    private val senderAdapter: h_2<MessageSender?> = moshi.g(MessageSender::class.java, emptySet(), "sender")

    /**
     * A missing sender key leaves sender null, and no other key changes the result.
     */
    override fun c(reader: m_2): LiveEnterMessage {
        var sender: MessageSender? = null
        reader.b()
        loop@ while (reader.n()) {
            when (reader.I0(options)) {
                -1 -> {
                    reader.a1()
                    reader.i1()
                }
                0 -> sender = senderAdapter.c(reader)
            }
        }
        reader.f()
        return LiveEnterMessage(
            sender = sender
        )
    }

    override fun m(writer: t_2, value_: LiveEnterMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.c()
        // Only sender is written, and type is left out because the class fixes it.
        writer.c0("sender")
        senderAdapter.m(writer, value_.sender)
        writer.r()
    }

    /**
     * Capacity 38 is 21 for the prefix, 16 for "LiveEnterMessage" and 1 for ')'.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("LiveEnterMessage").append(')')
    }
}
