/*
 * Converts DMenuState to and from a JSON object with the keys vos, err, errCode, addMenuDone and
 * delMenuDone. All five constructor parameters have defaults, so fromJson clears one bit of mask0
 * for each key it meets, from bit 0 for vos to bit 4 for delMenuDone. If all five keys appeared,
 * mask0 equals 0xffffffe0 and the constructor is called directly. Otherwise the cached defaults
 * constructor receives the mask, so absent fields take their declared defaults. toJson writes all
 * five names in a fixed order.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DMenuStateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DMenuState>() {
  private val options: JsonReader.Options = JsonReader.Options.of("vos", "err", "errCode",
      "addMenuDone", "delMenuDone")

  /**
   * Reads a List whose elements are DMenu, each element handled by the adapter Moshi resolves for
   * DMenu.
   */
  private val listAdapter: JsonAdapter<List<DMenu>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      DMenu::class.java), emptySet(), "vos")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "err")

  private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "errCode")

  /**
   * A single boxed Boolean adapter serves both addMenuDone and delMenuDone.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "addMenuDone")

  /**
   * Filled on the first read that lacks at least one key, then reused by later reads.
   */
  @Volatile
  private var constructorRef: Constructor<DMenuState>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DMenuState)"

  override fun fromJson(reader: JsonReader): DMenuState {
    var vos: List<DMenu>? = null
    var err: String? = null
    var errCode: Int? = null
    var addMenuDone: Boolean? = null
    var delMenuDone: Boolean? = null
    reader.beginObject()
    // Example: with only vos and err present, -1 with bits 0 and 1 cleared gives 0xfffffffc. That
    // fails the check after the loop and leaves bits 2 to 4 set, so those fields get defaults.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // No null check is made, so a JSON null is stored as null. The bit is still cleared,
          // because the key was present.
          vos = listAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          err = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          errCode = integerAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          addMenuDone = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          delMenuDone = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with its low five bits cleared, one bit per field.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DMenuState(
          vos = vos,
          err = err,
          errCode = errCode,
          addMenuDone = addMenuDone,
          delMenuDone = delMenuDone
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DMenuState> = this.constructorRef ?:
          DMenuState::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Int::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The argument order must match the types given to getDeclaredConstructor: the five fields,
      // then the mask as a primitive int, then null for the marker.
      return localConstructor.newInstance(
          vos,
          err,
          errCode,
          addMenuDone,
          delMenuDone,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DMenuState?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields that are null are still passed to their adapters under their names.
    writer.beginObject()
    writer.name("vos")
    listAdapter.toJson(writer, value_.vos)
    writer.name("err")
    stringAdapter.toJson(writer, value_.err)
    writer.name("errCode")
    integerAdapter.toJson(writer, value_.errCode)
    writer.name("addMenuDone")
    booleanAdapter.toJson(writer, value_.addMenuDone)
    writer.name("delMenuDone")
    booleanAdapter.toJson(writer, value_.delMenuDone)
    writer.endObject()
  }
}
