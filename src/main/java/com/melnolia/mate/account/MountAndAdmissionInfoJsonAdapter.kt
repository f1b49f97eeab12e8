/*
 * Converts MountAndAdmissionInfo to and from a JSON object with five known keys. fromJson reads
 * each recognized key through a shared Int or String adapter, skips unknown keys, and clears one
 * bit of a mask for each key it sees. If all five keys were present, it calls the normal
 * constructor. Otherwise it calls Kotlin's synthetic default-argument constructor by reflection,
 * passing the mask, so the class's own defaults fill the fields whose bit is still set. That
 * constructor is looked up once and cached in a volatile field, and toJson always writes all five
 * keys in a fixed order.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MountAndAdmissionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MountAndAdmissionInfo>() {
  /**
   * selectName returns the position of the matched name in this list, so the order here must match
   * the 0 to 4 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mountId",
      "admissionEffectsV2", "mountEffects", "mountIcon", "mountMp4Url")

  /**
   * The third argument is the field name Moshi reports in errors. The same String adapter is
   * reused for all four string fields.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "mountId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "admissionEffectsV2")

  /**
   * Volatile makes a constructor cached by one thread visible to others. If two threads race, each
   * looks up the same constructor, so the repeated assignment changes nothing.
   */
  @Volatile
  private var constructorRef: Constructor<MountAndAdmissionInfo>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("MountAndAdmissionInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): MountAndAdmissionInfo {
    var mountId: Int? = null
    var admissionEffectsV2: String? = null
    var mountEffects: String? = null
    var mountIcon: String? = null
    var mountMp4Url: String? = null
    // The mask starts with all bits set, and keys 0 to 4 clear bits 1, 2, 4, 8 and 16. A duplicate
    // key overwrites the value and clears the same bit again.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mountId = intAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          admissionEffectsV2 = stringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          mountEffects = stringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          mountIcon = stringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          mountMp4Url = stringAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        -1 -> {
          // An unrecognized key has both its name and its value consumed, so the reader stays
          // positioned at the next key.
          reader.skipName()
          reader.skipValue()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // -32 is -1 with the low five bits cleared, which means every key was seen. If only mountId is
    // missing, the mask is -1 - 30 = -31, and the reflective path runs so mountId gets its
    // default.
    if (mask0 == -32) {
      return MountAndAdmissionInfo(
          mountId = mountId,
          admissionEffectsV2 = admissionEffectsV2,
          mountEffects = mountEffects,
          mountIcon = mountIcon,
          mountMp4Url = mountMp4Url
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The synthetic constructor takes the five fields, then the Int bitmask of parameters to
        // default, then the marker type.
        localConstructor = MountAndAdmissionInfo::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The null passed last fills the marker slot. mask0 tells the constructor which arguments to
      // ignore in favour of defaults.
      return localConstructor.newInstance(
          mountId,
          admissionEffectsV2,
          mountEffects,
          mountIcon,
          mountMp4Url,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: MountAndAdmissionInfo?) {
    // A null value is rejected, so nullable usages need the adapter wrapped with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mountId")
    intAdapter.toJson(writer, value.mountId)
    writer.name("admissionEffectsV2")
    stringAdapter.toJson(writer, value.admissionEffectsV2)
    writer.name("mountEffects")
    stringAdapter.toJson(writer, value.mountEffects)
    writer.name("mountIcon")
    stringAdapter.toJson(writer, value.mountIcon)
    writer.name("mountMp4Url")
    stringAdapter.toJson(writer, value.mountMp4Url)
    writer.endObject()
  }
}
