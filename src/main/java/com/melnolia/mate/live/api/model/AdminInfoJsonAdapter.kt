/*
 * Reads and writes AdminInfo as a JSON object with the keys "role" and "permissions". Each value
 * goes to an adapter obtained once from the Moshi instance at construction. fromJson walks the
 * object in a single pass, matching names by their index in options, so any key that is absent
 * leaves its field null. toJson writes both names every time and hands the field value, null or
 * not, to the matching delegate.
 */
package com.melnolia.mate.live.api.model

import app.model.enums.ClearDanmuType
import app.model.enums.UserRole
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AdminInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AdminInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("role", "permissions")

  private val roleAdapter: JsonAdapter<UserRole?> = moshi.adapter<UserRole?>(UserRole::class.java,
      emptySet(), "role")

  private val permissionsAdapter: JsonAdapter<List<ClearDanmuType>?> =
      moshi.adapter<List<ClearDanmuType>?>(Types.newParameterizedType(List::class.java,
      ClearDanmuType::class.java), emptySet(), "permissions")

  override fun fromJson(reader: JsonReader): AdminInfo {
    var role: UserRole? = null
    var permissions: List<ClearDanmuType>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options: 0 for role, 1 for permissions, -1 for
      // anything else. If a key repeats, its later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> role = roleAdapter.fromJson(reader)
        1 -> permissions = permissionsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AdminInfo(
        role = role,
        permissions = permissions
    )
  }

  /**
   * A null top-level value is rejected here; callers that must write null wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: AdminInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("role")
    roleAdapter.toJson(writer, value_.role)
    writer.name("permissions")
    permissionsAdapter.toJson(writer, value_.permissions)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AdminInfo").append(')')
    }
}
