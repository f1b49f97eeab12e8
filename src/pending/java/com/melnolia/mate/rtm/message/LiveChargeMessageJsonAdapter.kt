package com.melnolia.mate.rtm.message

import re.h_2
import re.m_2
import re.t_2
import re.x_2

class LiveChargeMessageJsonAdapter(moshi: x_2) : h_2<LiveChargeMessage>() {
  @JvmField
  val options: m_2.b_2 = m_2.b_2.a("sender")

  @JvmField
  val senderAdapter: h_2<MessageSender?> = moshi.g(MessageSender::class.java,
      emptySet(), "sender")

  /**
   * sender is optional, so a missing key and a JSON null both give a message with a null sender.
   */
  override fun c(reader: m_2): LiveChargeMessage {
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
    return LiveChargeMessage(
        sender = sender
    )
  }

  override fun m(writer: t_2, value_: LiveChargeMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.c0("sender")
    senderAdapter.m(writer, value_.sender)
    writer.r()
  }

  /**
   * 39 = 21 for the prefix + 17 for the name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("LiveChargeMessage").append(')')
    }
}
