/*
 * Reads and writes AccountInfos as JSON by field name through Moshi's streaming reader and writer.
 * Shared String and boxed Int adapters handle each field. Fields absent from the input stay null,
 * and unknown fields are skipped.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AccountInfosJsonAdapter(moshi: Moshi) : JsonAdapter<AccountInfos>() {
  /**
   * The order of these names fixes the indexes 0–3 that selectName returns in fromJson.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("accountId", "accountIdIcon", "accountIdType", "gender")

  private val stringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "accountId")

  /**
   * javaObjectType requests boxed Integer, so a JSON null can be read into the nullable fields.
   */
  private val intAdapter: JsonAdapter<Int?> =
    moshi.adapter(Int::class.javaObjectType, emptySet(), "accountIdType")

  override fun toString(): String {
    return "GeneratedJsonAdapter(AccountInfos)"
  }

  override fun fromJson(reader: JsonReader): AccountInfos {
    var accountId: String? = null
    var accountIdIcon: String? = null
    var accountIdType: Int? = null
    var gender: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of a matching name, or -1 for any other name, which is then
      // skipped with its value.
      when (reader.selectName(options)) {
        0 -> accountId = stringAdapter.fromJson(reader)
        1 -> accountIdIcon = stringAdapter.fromJson(reader)
        2 -> accountIdType = intAdapter.fromJson(reader)
        3 -> gender = intAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AccountInfos(
      accountId = accountId,
      accountIdIcon = accountIdIcon,
      accountIdType = accountIdType,
      gender = gender
    )
  }

  /**
   * Writes all four names, even when a value is null; the nested adapters decide how a null
   * appears.
   */
  override fun toJson(writer: JsonWriter, value_: AccountInfos?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountId")
    stringAdapter.toJson(writer, value_.accountId)
    writer.name("accountIdIcon")
    stringAdapter.toJson(writer, value_.accountIdIcon)
    writer.name("accountIdType")
    intAdapter.toJson(writer, value_.accountIdType)
    writer.name("gender")
    intAdapter.toJson(writer, value_.gender)
    writer.endObject()
  }
}
