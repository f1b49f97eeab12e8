/*
 * Converts EpisodeContentInfo to and from JSON using only the keys id, title, note, cover and
 * media. fromJson collects those values, fails on a missing or null required value, and tracks in
 * a bit mask whether note was present. The mask decides between a direct constructor call and a
 * reflective call to the Kotlin defaults constructor. toJson writes the same five keys.
 */
package com.melnolia.mate.home.ui.feed.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpisodeContentInfoJsonAdapter(moshi: Moshi) : JsonAdapter<EpisodeContentInfo>() {
  /**
   * selectName returns the index of the matching name in this list, or -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "note", "cover", "media")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "note")

  private val ugcImageInfoAdapter: JsonAdapter<UgcImageInfo> =
      moshi.adapter(UgcImageInfo::class.java, emptySet(), "cover")

  private val ugcMediaInfoAdapter: JsonAdapter<UgcMediaInfo> =
      moshi.adapter(UgcMediaInfo::class.java, emptySet(), "media")

  @Volatile
  private var constructorRef: Constructor<EpisodeContentInfo>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("EpisodeContentInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): EpisodeContentInfo {
      reader.beginObject()
      var id: Long? = null
      var title: String? = null
      var note: String? = null
      var cover: UgcImageInfo? = null
      var media: UgcMediaInfo? = null
      // The mask has one bit per constructor parameter, and a set bit means "use the default".
      // Reading note clears bit 2 (0xfffffffb) because note is the third parameter. The other
      // defaulted parameters never come from JSON, so their bits stay set.
      var mask0 = -1
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // Unknown keys are skipped along with their values, including nested objects.
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> {
                  // A repeated key overwrites the earlier value, and an explicit JSON null for a
                  // required field throws unexpectedNull here.
                  id = longAdapter.fromJson(reader)
                  if (id == null) {
                      throw Util.unexpectedNull("id", "id", reader)
                  }
              }
              1 -> {
                  title = stringAdapter.fromJson(reader)
                  if (title == null) {
                      throw Util.unexpectedNull("title", "title", reader)
                  }
              }
              2 -> {
                  // An explicit null still counts as present, so note stays null and its bit is
                  // still cleared.
                  note = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffb.toInt()
              }
              3 -> {
                  cover = ugcImageInfoAdapter.fromJson(reader)
                  if (cover == null) {
                      throw Util.unexpectedNull("cover", "cover", reader)
                  }
              }
              4 -> {
                  media = ugcMediaInfoAdapter.fromJson(reader)
                  if (media == null) {
                      throw Util.unexpectedNull("media", "media", reader)
                  }
              }
          }
      }
      reader.endObject()
      // Equality means note was present, and the direct call lets Kotlin fill albumId, albumName,
      // cate, author and isPlaying with their defaults. A required key that is absent altogether
      // throws missingProperty.
      if (mask0 == 0xfffffffb.toInt()) {
          // All parameters with defaults are set, invoke the constructor directly
          @Suppress("UNCHECKED_CAST")
          return EpisodeContentInfo(
              id = id ?: throw Util.missingProperty("id", "id", reader),
              title = title ?: throw Util.missingProperty("title", "title", reader),
              note = note,
              cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
              media = media ?: throw Util.missingProperty("media", "media", reader)
          )
      }
      // Reflectively invoke the synthetic defaults constructor (from the Kotlin Compiler)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<EpisodeContentInfo> =
              this.constructorRef ?: EpisodeContentInfo::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java, String::class.java, UgcImageInfo::class.java, UgcMediaInfo::class.java, Long::class.javaObjectType, String::class.java, String::class.java, FeedAuthorInfo::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
      }
      // The trailing nulls and false are placeholders, ignored because their mask bits are set.
      // With the mask at -1, note also takes its default null, and the final null fills the marker
      // slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          note,
          cover ?: throw Util.missingProperty("cover", "cover", reader),
          media ?: throw Util.missingProperty("media", "media", reader),
          null, null, null, null, false, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: EpisodeContentInfo?) {
      if (value_ == null) {
          // Null input is rejected, so nullable values need this adapter wrapped with nullSafe().
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      longAdapter.toJson(writer, value_.id)
      writer.name("title")
      stringAdapter.toJson(writer, value_.title)
      writer.name("note")
      // albumId, albumName, cate, author and isPlaying are never written, so a JSON round trip
      // resets them to their defaults.
      nullableStringAdapter.toJson(writer, value_.note)
      writer.name("cover")
      ugcImageInfoAdapter.toJson(writer, value_.cover)
      writer.name("media")
      ugcMediaInfoAdapter.toJson(writer, value_.media)
      writer.endObject()
  }
}
