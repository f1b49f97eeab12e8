/*
 * Maps InitLiveMicInfo to and from a JSON object of six optional keys with Moshi, using one
 * nullable int adapter and one nullable string adapter, each shared by several properties.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InitLiveMicInfoJsonAdapter(moshi: Moshi) : JsonAdapter<InitLiveMicInfo>() {
  /**
   * selectName returns each name's position in this list, and the branches in fromJson match on
   * those positions 0 to 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountId", "userNumber",
      "nickName", "avatarUrl", "status", "muteStatus")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "accountId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "userNumber")

  /**
   * Every property is nullable and has no default, so absent keys and JSON nulls both become null
   * and nothing is rejected; a key given twice keeps its last value.
   */
  override fun fromJson(reader: JsonReader): InitLiveMicInfo {
    var accountId: Int? = null
    var userNumber: String? = null
    var nickName: String? = null
    var avatarUrl: String? = null
    var status: String? = null
    var muteStatus: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> accountId = this.intAdapter.fromJson(reader)
        1 -> userNumber = this.stringAdapter.fromJson(reader)
        2 -> nickName = this.stringAdapter.fromJson(reader)
        3 -> avatarUrl = this.stringAdapter.fromJson(reader)
        4 -> status = this.stringAdapter.fromJson(reader)
        5 -> muteStatus = this.intAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value after the name keeps the reader on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InitLiveMicInfo(
        accountId = accountId,
        userNumber = userNumber,
        nickName = nickName,
        avatarUrl = avatarUrl,
        status = status,
        muteStatus = muteStatus
    )
  }

  /**
   * Writes all six keys in a fixed order and passes null values to the delegates; a null object
   * itself throws, so wrap the adapter with nullSafe() to accept it.
   */
  override fun toJson(writer: JsonWriter, value_: InitLiveMicInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountId")
    this.intAdapter.toJson(writer, value_.accountId)
    writer.name("userNumber")
    this.stringAdapter.toJson(writer, value_.userNumber)
    writer.name("nickName")
    this.stringAdapter.toJson(writer, value_.nickName)
    writer.name("avatarUrl")
    this.stringAdapter.toJson(writer, value_.avatarUrl)
    writer.name("status")
    this.stringAdapter.toJson(writer, value_.status)
    writer.name("muteStatus")
    this.intAdapter.toJson(writer, value_.muteStatus)
    writer.endObject()
  }

  /**
   * 37 is the exact length of the resulting string.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("InitLiveMicInfo").append(')')
  }
}
