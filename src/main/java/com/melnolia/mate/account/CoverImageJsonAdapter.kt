/*
 * Converts CoverImage to and from a JSON object with five keys, routing each key by its index in
 * the options table. fromJson records in a bitmask which keys appeared. When all five appeared it
 * calls the ordinary constructor. Otherwise it looks up Kotlin's synthetic defaults constructor by
 * reflection, caches it, and passes the mask so that absent properties take their declared
 * defaults. toJson always writes all five names in declaration order.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

public class CoverImageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CoverImage>() {
  /**
   * The indices 0 to 4 returned by selectName follow this order, so the when branches in fromJson
   * depend on it staying the same.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "userId", "orderNum",
      "imageUrl", "name")

  /**
   * One adapter for the boxed Int type serves both id and orderNum, and one String adapter serves
   * the other three properties.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  /**
   * This is volatile so that a constructor cached by one thread is visible to the others. A race
   * between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CoverImage>? = null

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("CoverImage").append(')') }

  public override fun fromJson(reader: JsonReader): CoverImage {
    var id: Int? = null
    var userId: String? = null
    var orderNum: Int? = null
    var imageUrl: String? = null
    var name: String? = null
    // Each bit cleared marks a property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          userId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          orderNum = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          imageUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          name = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If all five keys were read, bits 0x1 through 0x10 are all cleared and the mask equals the
    // inverse of 0x1f, which is -32.
    if (mask0 == 0x1f.inv()) {
      return CoverImage(
        id = id,
        userId = userId,
        orderNum = orderNum,
        imageUrl = imageUrl,
        name = name
      )
    }
    // For example, JSON holding only id and name gives -1 with 0x1 and 0x10 cleared, which is -18.
    // Its remaining bits 0x2, 0x4 and 0x8 tell the defaults constructor to use the defaults for
    // userId, orderNum and imageUrl.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?: CoverImage::class.java.getDeclaredConstructor(
        Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java).also {
        this.constructorRef = it }
    // The arguments after the five properties are the mask and the DefaultConstructorMarker slot,
    // passed as null.
    return localConstructor.newInstance(
        id,
        userId,
        orderNum,
        imageUrl,
        name,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: CoverImage?): Unit {
    // A null value is rejected rather than written as JSON null, so callers that need null output
    // must wrap the adapter.
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("userId")
    stringAdapter.toJson(writer, value.userId)
    writer.name("orderNum")
    intAdapter.toJson(writer, value.orderNum)
    writer.name("imageUrl")
    stringAdapter.toJson(writer, value.imageUrl)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }
}
