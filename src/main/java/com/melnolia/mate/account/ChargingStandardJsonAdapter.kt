/*
 * Converts ChargingStandard to and from a JSON object with seven keys, handing the numbers to one
 * shared nullable Int adapter and the name to a String adapter. Reading collects each matched key
 * into a local, records which keys appeared in a bit mask, and then calls either the primary
 * constructor or, when some key was absent, the Kotlin default-argument constructor found by
 * reflection and cached. Writing emits all seven keys in a fixed order.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChargingStandardJsonAdapter(moshi: Moshi) : JsonAdapter<ChargingStandard>() {
  
  /**
   * The positions in this list are the case numbers in fromJson, so reordering it without changing
   * the branches would assign values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "level",
      "levelName",
      "voice",
      "video",
      "words",
      "wordsImage",
      "phrase"
  )
  
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "level")
  
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "levelName")
  
  @Volatile
  private var constructorRef: Constructor<ChargingStandard>? = null
  
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("ChargingStandard").append(')')
  }

  override fun fromJson(reader: JsonReader): ChargingStandard {
    var level: Int? = null
    var levelName: String? = null
    var voice: Int? = null
    var video: Int? = null
    var words: Int? = null
    var wordsImage: Int? = null
    var phrase: Int? = null
    // Starts with all bits set, and each key found clears its own bit, from 0x1 for level up to
    // 0x40 for phrase, so a bit still set marks a property whose constructor default applies.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when(reader.selectName(options)) {
        0 -> {
          level = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          levelName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          voice = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          video = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          words = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          wordsImage = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          phrase = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Keys not in options are consumed and dropped, so extra fields in the input do not fail
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This value is -1 with its low seven bits cleared, meaning every key appeared; JSON with
    // every key but phrase leaves 0xffffffc0 and takes the reflective path instead.
    if (mask0 == 0xffffff80.toInt()) {
      return ChargingStandard(
          level = level,
          levelName = levelName,
          voice = voice,
          video = video,
          words = words,
          wordsImage = wordsImage,
          phrase = phrase
      )
    } else {
      // The synthetic constructor takes each field, the mask and a marker, and uses the defaults,
      // all null here, for bits still set; racing threads may both fill the volatile cache, which
      // only repeats the lookup.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          ChargingStandard::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      return localConstructor.newInstance(
          level,
          levelName,
          voice,
          video,
          words,
          wordsImage,
          phrase,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ChargingStandard?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("level")
    intAdapter.toJson(writer, value.level)
    writer.name("levelName")
    stringAdapter.toJson(writer, value.levelName)
    writer.name("voice")
    intAdapter.toJson(writer, value.voice)
    writer.name("video")
    intAdapter.toJson(writer, value.video)
    writer.name("words")
    intAdapter.toJson(writer, value.words)
    writer.name("wordsImage")
    intAdapter.toJson(writer, value.wordsImage)
    writer.name("phrase")
    intAdapter.toJson(writer, value.phrase)
    writer.endObject()
  }
}
