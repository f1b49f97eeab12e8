/*
 * Converts UpdateRegisterInfoResult to and from a JSON object with keys targetUser, me and
 * doorbell. The two user fields go through one shared UserInfo adapter, and doorbell goes through
 * a String adapter. fromJson tracks seen keys in mask0 and takes the direct constructor only when
 * all three appeared. Otherwise it uses the defaults constructor, looked up by reflection once and
 * cached in constructorRef.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateRegisterInfoResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpdateRegisterInfoResult>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("targetUser", "me", "doorbell")

  private val userInfoAdapter: JsonAdapter<UserInfo?> = moshi.adapter(UserInfo::class.java,
      emptySet(), "targetUser")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "doorbell")

  /**
   * Volatile so a constructor stored by one thread is seen by others; two threads racing only
   * repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UpdateRegisterInfoResult>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("UpdateRegisterInfoResult").append(')') }

  override fun fromJson(reader: JsonReader): UpdateRegisterInfoResult {
    var targetUser: UserInfo? = null
    var me: UserInfo? = null
    var doorbell: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          targetUser = userInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          me = userInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          doorbell = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffff8.toInt()) {
      return UpdateRegisterInfoResult(
          targetUser = targetUser,
          me = me,
          doorbell = doorbell
      )
    } else {
      // Some fields were absent: the defaults constructor fills the bits still set in mask0.
      val localConstructor: Constructor<UpdateRegisterInfoResult> = this.constructorRef ?:
          UpdateRegisterInfoResult::class.java.getDeclaredConstructor(UserInfo::class.java,
          UserInfo::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter, and mask0 tells the constructor which
      // arguments to replace with defaults. Example: with only me present, mask0 = 0xfffffffd, so
      // targetUser and doorbell take their defaults.
      return localConstructor.newInstance(targetUser, me, doorbell, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: UpdateRegisterInfoResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every key is named even when its value is null, so the output always has all three keys.
    writer.beginObject()
    writer.name("targetUser")
    userInfoAdapter.toJson(writer, value.targetUser)
    writer.name("me")
    userInfoAdapter.toJson(writer, value.me)
    writer.name("doorbell")
    stringAdapter.toJson(writer, value.doorbell)
    writer.endObject()
  }
}
