/*
 * Converts Card objects to and from JSON, delegating each property to an adapter resolved from
 * Moshi at construction. fromJson reads keys in any order into nullable locals, matching them by
 * index against options, and records in a bitmask which optional properties appeared. That mask
 * chooses between a direct constructor call and a cached reflective call to Kotlin's defaults
 * constructor. toJson writes all eight properties in a fixed order and rejects a null Card unless
 * the adapter is wrapped with nullSafe().
 */
package com.melnolia.mate.me.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CardJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Card>() {
  /**
   * Each name's position is its selectName index in fromJson, from id at 0 to workType at 7;
   * reordering these names means renumbering the when branches and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
      "playCount", "ugcType", "cover", "episodesCount", "duration", "workType")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "playCount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "ugcType")

  private val cardMediaInfoAdapter: JsonAdapter<CardMediaInfo> =
      moshi.adapter(CardMediaInfo::class.java, emptySet(), "cover")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "episodesCount")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "duration")

  /**
   * Holds the defaults constructor after its first reflective lookup; concurrent first calls may
   * each look it up, and they store equivalent results.
   */
  @Volatile
  private var constructorRef: Constructor<Card>? = null

  override fun fromJson(reader: JsonReader): Card {
    var id: Long? = null
    var title: String? = null
    var playCount: Int? = null
    var ugcType: String? = null
    var cover: CardMediaInfo? = null
    var episodesCount: Int? = null
    var duration: Long? = null
    var workType: String? = null
    // Starts with all bits set; reading optional property n (3 to 7) clears bit n, and no other
    // bit is ever cleared.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and clearing its bit again changes nothing.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null fails here with unexpectedNull, while an absent key fails later with
        // missingProperty.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> playCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playCount",
            "playCount", reader)
        3 -> {
          ugcType = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          cover = cardMediaInfoAdapter.fromJson(reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          episodesCount = nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          duration = nullableLongAdapter.fromJson(reader)
          mask = mask and (1 shl 6).inv()
        }
        7 -> {
          workType = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 7).inv()
        }
      }
    }
    reader.endObject()
    // 0xffffff07 is -1 with bits 3 to 7 cleared, so it matches only when every optional key was
    // present, even with a null value. With only duration absent, bit 6 stays set, the mask is
    // 0xffffff47, and duration gets its default through the reflective path.
    if (mask == 0xffffff07.toInt()) {
      // Every optional JSON property was read, call the constructor directly.
      return Card(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          playCount = playCount ?: throw Util.missingProperty("playCount", "playCount", reader),
          ugcType = ugcType,
          cover = cover,
          episodesCount = episodesCount,
          duration = duration,
          workType = workType
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<Card> = this.constructorRef ?:
          Card::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          String::class.java,
          CardMediaInfo::class.java,
          Int::class.javaObjectType,
          Long::class.javaObjectType,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The nine value parameters are followed by the mask, whose set bits request defaults, and
      // then null for the marker; the ninth value is passed null with bit 8 still set, so it takes
      // its default.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          playCount ?: throw Util.missingProperty("playCount", "playCount", reader),
          ugcType,
          cover,
          episodesCount,
          duration,
          workType,
          null,
          mask,
          null)
    }
  }

  /**
   * All eight names are written every time; whether null values actually appear depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: Card?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("playCount")
    intAdapter.toJson(writer, value.playCount)
    writer.name("ugcType")
    nullableStringAdapter.toJson(writer, value.ugcType)
    writer.name("cover")
    cardMediaInfoAdapter.toJson(writer, value.cover)
    writer.name("episodesCount")
    nullableIntAdapter.toJson(writer, value.episodesCount)
    writer.name("duration")
    nullableLongAdapter.toJson(writer, value.duration)
    writer.name("workType")
    nullableStringAdapter.toJson(writer, value.workType)
    writer.endObject()
  }

  /**
   * Capacity 26 is the exact length of the result.
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Card").append(')') }
}
