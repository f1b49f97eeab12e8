/*
 * Converts BannerInfo to and from a JSON object for Moshi. fromJson matches each key against
 * options, hands its value to the adapter for that field's type, and builds the object once the
 * whole object is read; toJson writes all twelve keys in a fixed order. The adapters are looked up
 * once from the Moshi instance at construction and shared by every field of the same type. global
 * and gameId are the only fields that must be present and non-null.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BannerInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BannerInfo>() {
  /**
   * selectName returns a key's position in this list, so this order must match the numbered
   * branches in fromJson; a key not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("global", "roomName", "roomNumber",
      "gameId", "textI18N", "textI18NBullet", "bgUrl", "gameKey", "userId", "url", "accountInfo",
      "gradeInfo")

  /**
   * Primitive int adapter shared by global and gameId; the string adapter below likewise serves
   * all six String fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "global")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "roomName")

  private val textI18NAdapter: JsonAdapter<TextI18N> = moshi.adapter(TextI18N::class.java,
      emptySet(), "textI18N")

  private val accountInfosAdapter: JsonAdapter<AccountInfos> =
      moshi.adapter(AccountInfos::class.java, emptySet(), "accountInfo")

  private val gradeInfoAdapter: JsonAdapter<GradeInfo> = moshi.adapter(GradeInfo::class.java,
      emptySet(), "gradeInfo")

  override fun fromJson(reader: JsonReader): BannerInfo {
    // Each slot starts null so a missing key can be told apart from one that was read; a repeated
    // key keeps its last value.
    var global: Int? = null
    var roomName: String? = null
    var roomNumber: String? = null
    var gameId: Int? = null
    var textI18N: TextI18N? = null
    var textI18NBullet: TextI18N? = null
    var bgUrl: String? = null
    var gameKey: String? = null
    var userId: String? = null
    var url: String? = null
    var accountInfo: AccountInfos? = null
    var gradeInfo: GradeInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required Int fails at once, while an absent key is caught
        // only after the object ends.
        0 -> global = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("global", "global",
            reader)
        1 -> roomName = stringAdapter.fromJson(reader)
        2 -> roomNumber = stringAdapter.fromJson(reader)
        3 -> gameId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameId", "gameId",
            reader)
        4 -> textI18N = textI18NAdapter.fromJson(reader)
        5 -> textI18NBullet = textI18NAdapter.fromJson(reader)
        6 -> bgUrl = stringAdapter.fromJson(reader)
        7 -> gameKey = stringAdapter.fromJson(reader)
        8 -> userId = stringAdapter.fromJson(reader)
        9 -> url = stringAdapter.fromJson(reader)
        10 -> accountInfo = accountInfosAdapter.fromJson(reader)
        11 -> gradeInfo = gradeInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BannerInfo(
        global = global ?: throw Util.missingProperty("global", "global", reader),
        roomName = roomName,
        roomNumber = roomNumber,
        gameId = gameId ?: throw Util.missingProperty("gameId", "gameId", reader),
        textI18N = textI18N,
        textI18NBullet = textI18NBullet,
        bgUrl = bgUrl,
        gameKey = gameKey,
        userId = userId,
        url = url,
        accountInfo = accountInfo,
        gradeInfo = gradeInfo)
  }

  override fun toJson(writer: JsonWriter, value_: BannerInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written, nullable ones included, in the same order as options.
    writer.name("global")
    intAdapter.toJson(writer, value_.global)
    writer.name("roomName")
    stringAdapter.toJson(writer, value_.roomName)
    writer.name("roomNumber")
    stringAdapter.toJson(writer, value_.roomNumber)
    writer.name("gameId")
    intAdapter.toJson(writer, value_.gameId)
    writer.name("textI18N")
    textI18NAdapter.toJson(writer, value_.textI18N)
    writer.name("textI18NBullet")
    textI18NAdapter.toJson(writer, value_.textI18NBullet)
    writer.name("bgUrl")
    stringAdapter.toJson(writer, value_.bgUrl)
    writer.name("gameKey")
    stringAdapter.toJson(writer, value_.gameKey)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("accountInfo")
    accountInfosAdapter.toJson(writer, value_.accountInfo)
    writer.name("gradeInfo")
    gradeInfoAdapter.toJson(writer, value_.gradeInfo)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("BannerInfo").append(')')
  }
}
