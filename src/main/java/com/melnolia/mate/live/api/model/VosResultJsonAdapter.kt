/*
 * Converts VosResult to and from a JSON object with the keys specialEffectsVO, totalValue and
 * userNumber, using one child adapter per field type obtained from the Moshi instance. fromJson
 * tracks the keys it has seen in a bit mask. When all three appear it uses the plain constructor;
 * otherwise it uses a cached default-argument constructor, so absent keys keep their declared
 * defaults.
 */
package com.melnolia.mate.live.api.model

import com.melnolia.mate.account.SelfSpecialEffectsVO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [VosResult].
 */
class VosResultJsonAdapter(moshi: Moshi) : JsonAdapter<VosResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("specialEffectsVO", "totalValue",
      "userNumber")

  private val specialEffectsVOAdapter: JsonAdapter<SelfSpecialEffectsVO?> =
      moshi.adapter(SelfSpecialEffectsVO::class.java, emptySet(), "specialEffectsVO")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "totalValue")

  private val userNumberAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "userNumber")

  @Volatile
  private var constructorRef: Constructor<VosResult>? = null

  override fun fromJson(reader: JsonReader): VosResult {
    var mask0: Int = -1
    // This is only a placeholder. If totalValue is absent, its mask bit stays set and the
    // constructor uses the default 0 instead of this value.
    var totalValue_: Int = 0
    reader.beginObject()
    var specialEffectsVO: SelfSpecialEffectsVO? = null
    var userNumber: String? = null
    while (reader.hasNext()) {
      // Unknown keys give -1 and are skipped together with their values, so extra fields do not
      // stop parsing.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          specialEffectsVO = specialEffectsVOAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // totalValue is a non-null Int, so a JSON null here raises an error naming the field
          // instead of producing a value.
          totalValue_ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalValue",
              "totalValue", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          userNumber = userNumberAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    if (mask0 == -8) {
      return VosResult(specialEffectsVO, totalValue_, userNumber)
    } else {
      val localConstructor: Constructor<VosResult>? = constructorRef
      // The constructor is looked up once and stored in the volatile field. Concurrent first calls
      // may each resolve it, which only repeats the same lookup.
      val constructor: Constructor<VosResult> = localConstructor ?:
          VosResult::class.java.getDeclaredConstructor(SelfSpecialEffectsVO::class.java,
          Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return constructor.newInstance(specialEffectsVO, totalValue_, userNumber, mask0, null)
    }
  }

  /**
   * A null value is rejected outright. Callers that need null support wrap this adapter with
   * nullSafe, as the message says.
   */
  override fun toJson(writer: JsonWriter, value_: VosResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("specialEffectsVO")
    specialEffectsVOAdapter.toJson(writer, value_.specialEffectsVO)
    writer.name("totalValue")
    intAdapter.toJson(writer, value_.totalValue)
    writer.name("userNumber")
    userNumberAdapter.toJson(writer, value_.userNumber)
    writer.endObject()
  }

  /**
   * Capacity 31 is the exact length: 21 characters of prefix, 9 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("VosResult").append(')') }
}
