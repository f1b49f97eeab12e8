/*
 * Reads and writes Product as JSON by hand, one key at a time, using a shared name table and one
 * typed adapter per value type, all taken from the given Moshi. Reading collects the seven fields
 * into locals and then builds one Product from them. Writing emits the same seven keys in a fixed
 * order.
 */
package com.melnolia.mate.recharge.api.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

internal class ProductJsonAdapter(moshi: Moshi) : JsonAdapter<Product>() {

    /**
     * The order of these names sets the index that selectName returns, so it must match the
     * branches in fromJson and the order of the constructor arguments.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currency", "diamondsNumber", "number", "price",
        "productName", "tag", "time")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "currency")

    /**
     * The boxed Long type lets the adapter handle null. The same adapter serves both
     * diamondsNumber and time.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "diamondsNumber")

    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
        "price")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "tag")

    @Volatile
    private var constructorRef: Constructor<Product>? = null

    /**
     * Every field starts as null, so a key missing from the object leaves that property null. If a
     * key appears twice, the last value wins.
     */
    override fun fromJson(reader: JsonReader): Product {
        var currency: String? = null
        var diamondsNumber: Long? = null
        var number: String? = null
        var price: Double? = null
        var productName: String? = null
        var tag: Int? = null
        var time: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A name that is not among the options returns -1, and its name and value are both
            // skipped rather than failing the read.
            when (reader.selectName(options)) {
                0 -> currency = stringAdapter.fromJson(reader)
                1 -> diamondsNumber = longAdapter.fromJson(reader)
                2 -> number = stringAdapter.fromJson(reader)
                3 -> price = doubleAdapter.fromJson(reader)
                4 -> productName = stringAdapter.fromJson(reader)
                5 -> tag = intAdapter.fromJson(reader)
                6 -> time = longAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // selected is never read from JSON, so every parsed Product starts with selected = false.
        return Product(
            currency = currency,
            diamondsNumber = diamondsNumber,
            number = number,
            price = price,
            productName = productName,
            tag = tag,
            time = time
        )
    }

    override fun toJson(writer: JsonWriter, value_: Product?) {
        if (value_ == null) {
            // The adapter cannot take a null Product itself; only the field values inside it may
            // be null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // selected is left out, so a round trip through JSON resets it to false.
        writer.beginObject()
        writer.name("currency")
        stringAdapter.toJson(writer, value_.currency)
        writer.name("diamondsNumber")
        longAdapter.toJson(writer, value_.diamondsNumber)
        writer.name("number")
        stringAdapter.toJson(writer, value_.number)
        writer.name("price")
        doubleAdapter.toJson(writer, value_.price)
        writer.name("productName")
        stringAdapter.toJson(writer, value_.productName)
        writer.name("tag")
        intAdapter.toJson(writer, value_.tag)
        writer.name("time")
        longAdapter.toJson(writer, value_.time)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 29 equals the length of "GeneratedJsonAdapter(Product)", so the builder
        // never has to grow.
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("Product").append(')')
        }
    }
}
