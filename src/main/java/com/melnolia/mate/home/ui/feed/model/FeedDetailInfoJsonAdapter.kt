/*
 * Reads and writes FeedDetailInfo as a JSON object with Moshi, handling only the five names in
 * options. fromJson walks the object once and sends each name, by its index in options, to a
 * delegate adapter for that type. It then builds the instance with the primary constructor when
 * ugcContent appeared, and otherwise through the synthetic defaults constructor, which is looked
 * up once and cached. toJson writes the same five names in the same order. The delegate adapters
 * and the cached constructor are the only state kept across calls.
 */
package com.melnolia.mate.home.ui.feed.model

import com.melnolia.mate.account.UserInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * moshi json adapter 序列生成
 */
class FeedDetailInfoJsonAdapter(moshi: Moshi) : JsonAdapter<FeedDetailInfo>() {

  /**
   * selectName returns a name's position in this list, or -1, so the order here fixes the case
   * numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options
      .of("cate", "detailId", "title", "author", "ugcContent")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "cate")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.java, emptySet(), "detailId")

  private val nullableUserInfoAdapter: JsonAdapter<FeedAuthorInfo?> =
      moshi.adapter(FeedAuthorInfo::class.java, emptySet(), "author")

  private val nullableUgcContentInfoAdapter: JsonAdapter<UgcContentInfo?> =
      moshi.adapter(UgcContentInfo::class.java, emptySet(), "ugcContent")

  @Volatile
  private var constructorRef: Constructor<FeedDetailInfo>? = null

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): FeedDetailInfo {
    var cate: String? = null
    var detailId: Long? = null
    var title: String? = null
    var userInfo: FeedAuthorInfo? = null
    var ugcContentInfo: UgcContentInfo? = null
    // Bit 4 (0x10) stands for ugcContent, the fifth constructor parameter; a set bit tells the
    // defaults constructor to use that parameter's default.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The first four properties reject an explicit JSON null through unexpectedNull, while a
        // missing key is reported later through missingProperty.
        0 -> cate =
            nullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cate", "cate",
                reader)
        1 -> detailId =
            nullableLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detailId",
                "detailId", reader)
        2 -> title =
            nullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                reader)

        3 -> userInfo =
            nullableUserInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author", "author",
                reader)

        4 -> {
          // ugcContent accepts null, and any value, null included, clears its bit because the key
          // was present.
          ugcContentInfo = nullableUgcContentInfoAdapter.fromJson(reader)
          // This int will be used as a bitmask
          mask0 = mask0 and 0x00000010.inv()
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          // skipName followed by skipValue drops both the unknown key and its whole value, nested
          // objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // 0xffffffef is -1 with only bit 4 cleared, meaning ugcContent appeared; an object holding
    // just cate, detailId, title and author leaves mask0 at -1 and takes the reflective branch.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FeedDetailInfo(cate ?: throw Util.missingProperty("cate", "cate", reader), detailId
          ?: throw Util.missingProperty("detailId", "detailId", reader),
          title ?: throw Util.missingProperty("title", "title", reader), userInfo
              ?: throw Util.missingProperty("author", "author", reader),
          ugcContentInfo)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val constructorRef_ = constructorRef
          ?: (FeedDetailInfo::class.java.getDeclaredConstructor(String::class.java,
              Long::class.java, String::class.java, FeedAuthorInfo::class.java,
              UgcContentInfo::class.java, EpisodeContentInfo::class.java,
              UserInfo::class.java, String::class.java, LiveGuide::class.java, String::class.java,
              Int::class.java, DefaultConstructorMarker::class.java).also {
            constructorRef = it
          })
      // The five nulls after ugcContentInfo fill the EpisodeContentInfo, UserInfo, String,
      // LiveGuide and String parameters; their mask bits stay set, so the constructor substitutes
      // its defaults, and the final null fills the DefaultConstructorMarker.
      val instance = constructorRef_.newInstance(cate ?: throw Util.missingProperty("cate", "cate",
          reader), detailId ?: throw Util.missingProperty("detailId", "detailId", reader),
          title ?: throw Util.missingProperty("title", "title", reader), userInfo
              ?: throw Util.missingProperty("author", "author", reader), ugcContentInfo, null, null,
          null, null, null, mask0, null)
      return instance
    }

  }

  override fun toJson(writer: JsonWriter, value_: FeedDetailInfo?) {
    // A null value is refused rather than written as JSON null; callers that need null output wrap
    // the adapter with nullSafe().
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    // All five names are written even when their values are null, and no other constructor
    // argument of FeedDetailInfo is emitted.
    writer.beginObject()
    writer.name("cate")
    nullableStringAdapter.toJson(writer, value_.cate)
    writer.name("detailId")
    nullableLongAdapter.toJson(writer, value_.detailId)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("author")
    nullableUserInfoAdapter.toJson(writer, value_.author)
    writer.name("ugcContent")
    nullableUgcContentInfoAdapter.toJson(writer, value_.ugcContent)
    writer.endObject()
  }

  override fun toString(): String {
    // Capacity 36 is exactly the 21 characters of the prefix plus 14 for FeedDetailInfo plus the
    // closing parenthesis.
    return StringBuilder(36).append("GeneratedJsonAdapter(").append("FeedDetailInfo")
        .append(')').toString()
  }
}
