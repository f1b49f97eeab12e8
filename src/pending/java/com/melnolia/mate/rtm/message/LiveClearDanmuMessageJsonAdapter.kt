package com.melnolia.mate.rtm.message

import re.h_2
import re.m_2
import re.t_2
import re.x_2

class LiveClearDanmuMessageJsonAdapter(moshi: x_2) : h_2<LiveClearDanmuMessage>() {
  @JvmField
  val options: m_2.b_2 = m_2.b_2.a("sender")

  @JvmField
  val senderAdapter: h_2<MessageSender?> = moshi.g(MessageSender::class.java,
      emptySet(), "sender")

  /**
   * A missing or null sender is accepted and left null.
   */
  override fun c(reader: m_2): LiveClearDanmuMessage {
    var sender: MessageSender? = null
    reader.b()
    while (reader.n()) {
      when (reader.I0(options)) {
        0 -> sender = senderAdapter.c(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.a1()
          reader.i1()
        }
      }
    }
    reader.f()
    return LiveClearDanmuMessage(
        sender = sender
    )
  }

  override fun m(writer: t_2, value_: LiveClearDanmuMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.c0("sender")
    senderAdapter.m(writer, value_.sender)
    writer.r()
  }

  /**
   * 43 = 21 for the prefix + 21 for the name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("LiveClearDanmuMessage").append(')')
    }
}
