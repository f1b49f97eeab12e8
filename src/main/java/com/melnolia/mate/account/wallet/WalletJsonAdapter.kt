/*
 * Reads and writes a Wallet as a JSON object with one required balance key, delegating the number
 * itself to Moshi's Double adapter.
 */
package com.melnolia.mate.account.wallet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WalletJsonAdapter(moshi: Moshi) : JsonAdapter<Wallet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("balance")

  private val balanceAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "balance")

  override fun fromJson(reader: JsonReader): Wallet {
    var balance: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
            // An explicit null is rejected here, while a missing key is caught when Wallet is
            // built; unknown keys are skipped, and a repeated balance keeps the last value.
            balance = balanceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balance",
                "balance", reader)

        }
      }
    }
    reader.endObject()
    return Wallet(
        balance = balance ?: throw Util.missingProperty("balance", "balance", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Wallet?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("balance")
    balanceAdapter.toJson(writer, value.balance)
    writer.endObject()
  }

  /**
   * 28 is the exact length of the result: 21 characters of prefix, 6 for Wallet and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Wallet").append(')')
    }
}
