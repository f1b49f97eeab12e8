package com.melnolia.mate.rtm.message

import re.h_2
import re.m_2
import re.t_2
import re.x_2
import se.c_2

/**
 * message is required: a JSON null for it throws inside the loop, and a missing key throws after
 * the loop ends.
 */
class LiveBounceMessageJsonAdapter(moshi: x_2) : h_2<LiveBounceMessage>() {
  @JvmField
  val options: m_2.b_2 = m_2.b_2.a("message")

  @JvmField
  val messageAdapter: h_2<LiveBounce> = moshi.g(LiveBounce::class.java,
      emptySet(), "message")

  override fun c(reader: m_2): LiveBounceMessage {
    var message: LiveBounce? = null
    reader.b()
    while (reader.n()) {
      when (reader.I0(options)) {
        0 -> {
          message = messageAdapter.c(reader) ?: throw c_2.B("message", "message", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.a1()
          reader.i1()
        }
      }
    }
    reader.f()
    return LiveBounceMessage(
        message = message ?: throw c_2.s("message", "message", reader)
    )
  }

  override fun m(writer: t_2, value_: LiveBounceMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.c0("message")
    messageAdapter.m(writer, value_.message)
    writer.r()
  }

  /**
   * Capacity 39 is the exact length: 21 for the prefix, 17 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("LiveBounceMessage").append(')')
    }
}
