/*
 * Converts DMenuData to and from a JSON object with the keys data and isSelected, passing the
 * nested object to a DMenu adapter and the flag to a Boolean adapter. fromJson records in a bit
 * mask whether isSelected appeared. If it did, fromJson calls the constructor directly. If it did
 * not, fromJson looks up the Kotlin defaults constructor by reflection, caches it, and passes it
 * the mask so that the declared default applies.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DMenuDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DMenuData>() {
  /**
   * The index of each name here matches the when branches in fromJson: 0 is data and 1 is
   * isSelected.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "isSelected")

  private val dMenuAdapter: JsonAdapter<DMenu> = moshi.adapter(DMenu::class.java, emptySet(),
      "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isSelected")

  /**
   * Set the first time a read finds no isSelected. Volatile makes the stored reference visible to
   * other threads.
   */
  @Volatile
  private var constructorRef: Constructor<DMenuData>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DMenuData)"

  override fun fromJson(reader: JsonReader): DMenuData {
    var data_: DMenu? = null
    var isSelected: Boolean = false
    reader.beginObject()
    // All bits start set, and a cleared bit marks a defaulted parameter that was present. Only bit
    // 1 (isSelected) is tracked, because data has no default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for data throws here. An absent data key throws missingProperty
        // later, at construction.
        0 -> data_ = dMenuAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        1 -> {
          isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected",
              "isSelected", reader)
          // Example: -1 with bit 1 cleared gives 0xfffffffd, the value checked after the loop.
          mask0 = mask0 and 0x00000002.inv()
        }
      }
    }
    reader.endObject()
    // True only when isSelected was present in the JSON.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DMenuData(
          data = data_ ?: throw Util.missingProperty("data_", "data", reader),
          isSelected = isSelected
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DMenuData> = this.constructorRef ?:
          DMenuData::class.java.getDeclaredConstructor(DMenu::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bit 1 is still set, so the defaults constructor uses false for isSelected. The trailing
      // null fills the marker parameter.
      return localConstructor.newInstance(
          data_ ?: throw Util.missingProperty("data_", "data", reader),
          isSelected,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DMenuData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, in the same order as options.
    writer.beginObject()
    writer.name("data")
    dMenuAdapter.toJson(writer, value_.data)
    writer.name("isSelected")
    booleanAdapter.toJson(writer, value_.isSelected)
    writer.endObject()
  }
}
