/*
 * Converts RechargeOrder to and from a JSON object with one mateOrderNo key. Reading matches each
 * key against a prepared option list. It keeps the last mateOrderNo value it sees, skips unknown
 * keys, and throws if the key is null or never appears. Writing sends the string to Moshi's String
 * adapter and refuses a null order.
 */
package com.melnolia.mate.payment.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RechargeOrderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RechargeOrder>() {
    private val options = JsonReader.Options.of("mateOrderNo")
    private val mateOrderNoAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "mateOrderNo"
    )

    override fun fromJson(reader: JsonReader): RechargeOrder {
        var mateOrderNo: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for mateOrderNo and -1 for any other key, so a repeated
            // mateOrderNo overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> mateOrderNo = mateOrderNoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mateOrderNo", "mateOrderNo", reader)
                -1 -> {
                    // Both the unknown name and its whole value must be consumed to keep the
                    // reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The check runs only after the object is fully read, so an absent key fails here instead
        // of producing an order with no number.
        return RechargeOrder(
            mateOrderNo = mateOrderNo ?: throw Util.missingProperty("mateOrderNo", "mateOrderNo", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RechargeOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mateOrderNo")
        mateOrderNoAdapter.toJson(writer, value.mateOrderNo)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("RechargeOrder").append(')') }
}
