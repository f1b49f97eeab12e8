package com.melnolia.mate.rtm.message

import re.h_2
import re.m_2
import re.t_2
import re.x_2
import se.c_2

class LiveCloseChatMessageJsonAdapter(moshi: x_2) : h_2<LiveCloseChatMessage>() {
  /**
   * The when branches in c match on position in this list: sender 0, text 1, isClose 2.
   */
  @JvmField
  val options: m_2.b_2 = m_2.b_2.a("sender", "text",
      "isClose")

  @JvmField
  val senderAdapter: h_2<MessageSender?> = moshi.g(MessageSender::class.java,
      emptySet(), "sender")

  @JvmField
  val textAdapter: h_2<String?> = moshi.g(String::class.java, emptySet(), "text")

  @JvmField
  val isCloseAdapter: h_2<Boolean> = moshi.g(Boolean::class.java,
      emptySet(), "isClose")

  override fun c(reader: m_2): LiveCloseChatMessage {
    var sender: MessageSender? = null
    var text: String? = null
    // Kept as Boolean? only so a missing key can be told apart from false; the field is required
    // and throws if absent or null.
    var isClose: Boolean? = null
    reader.b()
    while (reader.n()) {
      when (reader.I0(options)) {
        0 -> sender = senderAdapter.c(reader)
        1 -> text = textAdapter.c(reader)
        2 -> {
          isClose = isCloseAdapter.c(reader) ?: throw c_2.B("isClose", "isClose", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.a1()
          reader.i1()
        }
      }
    }
    reader.f()
    return LiveCloseChatMessage(
        sender = sender,
        text = text,
        isClose = isClose ?: throw c_2.s("isClose", "isClose", reader)
    )
  }

  /**
   * Every key is written, including sender and text when they are null.
   */
  override fun m(writer: t_2, value_: LiveCloseChatMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.c0("sender")
    senderAdapter.m(writer, value_.sender)
    writer.c0("text")
    textAdapter.m(writer, value_.text)
    writer.c0("isClose")
    isCloseAdapter.m(writer, value_.isClose)
    writer.r()
  }

  /**
   * 42 = 21 for the prefix + 20 for the name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("LiveCloseChatMessage").append(')')
    }
}
