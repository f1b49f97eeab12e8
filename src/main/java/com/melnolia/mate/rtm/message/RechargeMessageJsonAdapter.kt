/*
 * Converts RechargeMessage to and from a one-key JSON object with Moshi. Input where totalAmount
 * is missing or null is rejected, because the property has no default and cannot hold null.
 * Unknown keys are skipped, and toJson always writes exactly one key.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 源码生成，这是一个{RechargeMessage}泛型的{JsonAdapter}。
 */
public class RechargeMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RechargeMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("totalAmount")

  /**
   * Adapter for the primitive double, yet its result is still checked for null when reading.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "totalAmount")

  public override fun fromJson(reader: JsonReader): RechargeMessage {
    // Nullable, so that after the loop an absent key can be told apart from a value that was read.
    var totalAmount: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null result fails at once with the property name and reader path, instead of leaving
        // the local null.
        0 -> totalAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalAmount",
            "totalAmount", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching here without totalAmount, for example with input {}, throws a missing-property
    // error instead of building a message.
    return RechargeMessage(
        totalAmount = totalAmount ?: throw Util.missingProperty("totalAmount", "totalAmount",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RechargeMessage?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("totalAmount")
    doubleAdapter.toJson(writer, value_.totalAmount)
    writer.endObject()
  }

  /**
   * The capacity of 37 matches the length of GeneratedJsonAdapter(RechargeMessage).
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RechargeMessage").append(')')
    }
}
