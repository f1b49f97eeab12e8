/*
 * Converts SLSConfigInfo to and from a JSON object with five string keys. fromJson skips unknown
 * keys and clears one mask bit for each known key it reads. It builds the object directly only
 * when all five keys were seen; otherwise the cached default-arguments constructor fills in null
 * for the missing ones. toJson writes all five keys in a fixed order.
 */
package com.melnolia.mate.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SLSConfigInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SLSConfigInfo>() {
  /**
   * The index of each name matches the branch number in fromJson and the bit that branch clears.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of(*arrayOf("slsAccessKey", "slsAccessSecret", "slsProject", "slsAndroidLogStore", "slsPublicEndpoint"))

  /**
   * This single String adapter reads and writes all five fields.
   */
  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "slsAccessKey")

  /**
   * The constructor is cached after the first lookup; volatile publishes it to other threads, and
   * two concurrent first calls may both look it up.
   */
  @Volatile
  private var constructorRef: Constructor<SLSConfigInfo>? = null

  override fun fromJson(reader: JsonReader): SLSConfigInfo {
    var slsAccessKey: String? = null
    var slsAccessSecret: String? = null
    var slsProject: String? = null
    var slsAndroidLogStore: String? = null
    var slsPublicEndpoint: String? = null
    // Bits 0 to 4 start set and are cleared as their keys appear. For example, JSON with only
    // slsProject leaves the mask at 0xfffffffb.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Skipping both the name and the value keeps the reader on the next key.
          reader.skipName()
          reader.skipValue()
        }
        // A later duplicate key replaces the earlier value, and a JSON null is stored as null.
        0 -> {
          // slsAccessKey
          slsAccessKey = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // slsAccessSecret
          slsAccessSecret = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // slsProject
          slsProject = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          // slsAndroidLogStore
          slsAndroidLogStore = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          // slsPublicEndpoint
          slsPublicEndpoint = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // The value 0xffffffe0 means all five low bits were cleared, so no default is needed.
    return if (mask == 0xffffffe0.toInt()) {
      SLSConfigInfo(
        slsAccessKey = slsAccessKey,
        slsAccessSecret = slsAccessSecret,
        slsProject = slsProject,
        slsAndroidLogStore = slsAndroidLogStore,
        slsPublicEndpoint = slsPublicEndpoint,
      )
    } else {
      // The lookup asks for the constructor with five Strings, an int mask and the
      // default-constructor marker.
      val localConstructor: Constructor<SLSConfigInfo> = this.constructorRef ?:
          SLSConfigInfo::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The mask marks missing fields, which then take their null defaults; the trailing null is
      // the marker argument.
      localConstructor.newInstance(slsAccessKey, slsAccessSecret, slsProject, slsAndroidLogStore, slsPublicEndpoint, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: SLSConfigInfo?) {
    // Passing null throws IllegalArgumentException instead of writing JSON null.
    requireNotNull(value) {
      "value_ was null! Wrap in .nullSafe() to write nullable values."
    }
    // Every key is written, even when its field is null, in the same order as options.
    writer.beginObject()
    writer.name("slsAccessKey")
    stringAdapter.toJson(writer, value.slsAccessKey)
    writer.name("slsAccessSecret")
    stringAdapter.toJson(writer, value.slsAccessSecret)
    writer.name("slsProject")
    stringAdapter.toJson(writer, value.slsProject)
    writer.name("slsAndroidLogStore")
    stringAdapter.toJson(writer, value.slsAndroidLogStore)
    writer.name("slsPublicEndpoint")
    stringAdapter.toJson(writer, value.slsPublicEndpoint)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SLSConfigInfo)"
}
