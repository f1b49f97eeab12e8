package com.melnolia.mate.rtm.message

import re.h_2
import re.m_2
import re.t_2
import re.x_2
import se.c_2

class LiveCloseMessageJsonAdapter(moshi: x_2) : h_2<LiveCloseMessage>() {
  /**
   * Branch numbers in c follow this order: sender 0, channelId 1, currentOpenCount 2.
   */
  @JvmField
  val options: m_2.b_2 = m_2.b_2.a("sender", "channelId",
      "currentOpenCount")

  @JvmField
  val senderAdapter: h_2<MessageSender?> = moshi.g(MessageSender::class.java,
      emptySet(), "sender")

  @JvmField
  val channelIdAdapter: h_2<String> = moshi.g(String::class.java, emptySet(),
      "channelId")

  @JvmField
  val currentOpenCountAdapter: h_2<Int> = moshi.g(Int::class.java, emptySet(),
      "currentOpenCount")

  override fun c(reader: m_2): LiveCloseMessage {
    var sender: MessageSender? = null
    var channelId: String? = null
    // Nullable only to detect a missing key; the count is required, so an absent or null value
    // throws instead of becoming 0.
    var currentOpenCount: Int? = null
    reader.b()
    while (reader.n()) {
      when (reader.I0(options)) {
        0 -> sender = senderAdapter.c(reader)
        1 -> {
          channelId = channelIdAdapter.c(reader) ?: throw c_2.B("channelId",
              "channelId", reader)
        }
        2 -> {
          currentOpenCount = currentOpenCountAdapter.c(reader) ?: throw c_2.B("currentOpenCount",
              "currentOpenCount", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.a1()
          reader.i1()
        }
      }
    }
    // The required-field checks run only after the loop, so a missing key is noticed once every
    // name has been read.
    reader.f()
    return LiveCloseMessage(
        sender = sender,
        channelId = channelId ?: throw c_2.s("channelId", "channelId", reader),
        currentOpenCount = currentOpenCount ?: throw c_2.s("currentOpenCount", "currentOpenCount",
            reader)
    )
  }

  override fun m(writer: t_2, value_: LiveCloseMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.c0("sender")
    senderAdapter.m(writer, value_.sender)
    writer.c0("channelId")
    channelIdAdapter.m(writer, value_.channelId)
    writer.c0("currentOpenCount")
    currentOpenCountAdapter.m(writer, value_.currentOpenCount)
    writer.r()
  }

  /**
   * 38 = 21 for the prefix + 16 for the name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("LiveCloseMessage").append(')')
    }
}
