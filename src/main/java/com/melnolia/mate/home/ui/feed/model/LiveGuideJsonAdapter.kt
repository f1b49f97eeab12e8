/*
 * Converts LiveGuide to and from a JSON object with Moshi under the names userInfo, liveInfo,
 * text, cursor and hide. fromJson records in mask0 which of the five keys appeared. When all five
 * did, it calls the constructor directly. Otherwise it passes the mask to the synthetic defaults
 * constructor, cached in constructorRef, so absent keys take LiveGuide's defaults. toJson writes
 * all five names.
 */
package com.melnolia.mate.home.ui.feed.model

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.bean.FeedListResult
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
class LiveGuideJsonAdapter(
  moshi: Moshi) : JsonAdapter<LiveGuide>() {

  private val options: JsonReader.Options = JsonReader.Options
      .of("userInfo", "liveInfo", "text", "cursor", "hide")

  private val nullableUserInfoAdapter: JsonAdapter<UserInfo?> = moshi.adapter(UserInfo::class.java,
      emptySet(), "userInfo")

  private val nullableLiveInfoAdapter: JsonAdapter<FeedListResult.LiveInfo?> =
      moshi.adapter(FeedListResult.LiveInfo::class.java, emptySet(), "liveInfo")

  /**
   * One String adapter serves both text and cursor.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hide")

  @Volatile
  private var constructorRef: Constructor<LiveGuide>? = null

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): LiveGuide {
    // hide_ starts as false but counts as a real value only when its bit is cleared; otherwise the
    // constructor's default wins.
    var hide_: Boolean? = false
    reader.beginObject()
    // Bits 0 to 4 start set, one per parameter in declaration order, and each is cleared when its
    // key is read.
    var mask0 = -1
    var userInfo: UserInfo? = null
    var liveInfo: FeedListResult.LiveInfo? = null
    var text: String? = null
    var cursor: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          userInfo = nullableUserInfoAdapter.fromJson(reader)
          // Presence counts, not value: "userInfo": null still clears bit 0, so the field becomes
          // null rather than its default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          liveInfo = nullableLiveInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          cursor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // Unlike the other four, hide rejects JSON null, since its Boolean parameter cannot hold
          // it.
          hide_ = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hide", "hide",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // 0xffffffe0 is -1 with bits 0 to 4 all cleared, meaning every key was present. For example,
    // {"text":"hi"} leaves mask0 at 0xfffffffb, so the reflective path runs and the other four
    // parameters take their defaults.
    return if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      LiveGuide(
          userInfo,
          liveInfo,
          text,
          cursor,
          hide_!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val constructorRef_ =
          constructorRef ?: (LiveGuide::class.java.getDeclaredConstructor(UserInfo::class.java,
              FeedListResult.LiveInfo::class.java,
              String::class.java,
              String::class.java,
              Boolean::class.java,
              Int::class.java,
              DefaultConstructorMarker::class.java).also {
            constructorRef = it
          })
      // When the key was absent, hide's bit stays set, so the false passed here is replaced by the
      // default; the trailing null fills the DefaultConstructorMarker.
      val instance = constructorRef_.newInstance(userInfo,
          liveInfo,
          text,
          cursor,
          hide_, mask0, null)
      instance
    }

  }

  override fun toJson(writer: JsonWriter, value_: LiveGuide?) {
    if (value_ == null) {
      // A null value is refused rather than written as JSON null; wrapping the adapter with
      // nullSafe() is required for that.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("userInfo")
    nullableUserInfoAdapter.toJson(writer, value_.userInfo)
    writer.name("liveInfo")
    nullableLiveInfoAdapter.toJson(writer, value_.liveInfo)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("cursor")
    nullableStringAdapter.toJson(writer, value_.cursor)
    writer.name("hide")
    // hide is always written as a JSON boolean, never as null.
    booleanAdapter.toJson(writer, value_.hide)
    writer.endObject()
  }

  override fun toString(): String {
    // 31 is 21 characters for the prefix, plus 9 for LiveGuide, plus 1 for the closing
    // parenthesis.
    return StringBuilder(31).append("GeneratedJsonAdapter(").append("LiveGuide")
        .append(')').toString()
  }
}
