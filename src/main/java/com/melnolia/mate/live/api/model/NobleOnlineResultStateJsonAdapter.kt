/*
 * Converts NobleOnlineResultState to and from JSON with the keys "users" and "errorMsg", both of
 * which have default values. fromJson records in a bit mask which keys were present. If both were
 * present, it calls the constructor directly. Otherwise it uses a cached reflective constructor
 * that takes the mask, so the class fills each missing field with its default. toJson writes both
 * keys every time.
 */
package com.melnolia.mate.live.api.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NobleOnlineResultStateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NobleOnlineResultState>() {
  private val options: JsonReader.Options = JsonReader.Options.of("users", "errorMsg")

  private val usersAdapter: JsonAdapter<List<UserOnline>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserOnline::class.java),
      emptySet(), "users")

  private val errorMsgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorMsg")

  @Volatile
  private var constructorRef: Constructor<NobleOnlineResultState>? = null

  override fun fromJson(reader: JsonReader): NobleOnlineResultState {
    var users: List<UserOnline>? = null
    var errorMsg: String? = null
    // Every bit starts set, which means "not supplied". Reading users clears bit 0, and reading
    // errorMsg clears bit 1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          users = usersAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          errorMsg = errorMsgAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: when both keys are present, bits 0 and 1 are cleared, giving 0xfffffffc. An
    // explicit JSON null still counts as present and clears its bit.
    if (mask0 == 0xfffffffc.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
      return NobleOnlineResultState(
          users = users,
          errorMsg = errorMsg
      )
    }
    @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<NobleOnlineResultState> =
        this.constructorRef ?: NobleOnlineResultState::class.java.getDeclaredConstructor(
        List::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: when only users was read, the mask is 0xfffffffd, so the set bit 1 makes the
    // constructor use errorMsg's default. The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        users,
        errorMsg,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: NobleOnlineResultState?) {
    if (value == null) {
      throw
          NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("users")
    usersAdapter.toJson(writer, value.users)
    writer.name("errorMsg")
    errorMsgAdapter.toJson(writer, value.errorMsg)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("NobleOnlineResultState").append(')') }
}
