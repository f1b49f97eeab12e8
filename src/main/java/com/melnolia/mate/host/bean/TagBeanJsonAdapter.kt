/*
 * Reads and writes TagBean as a JSON object with the keys id, name and type. Only id has a
 * default, so the mask tracks just that key. When id is present, the primary constructor is used;
 * when it is missing, the reflected defaults constructor supplies 0. name and type accept JSON
 * null and stay null when missing.
 */
package com.melnolia.mate.host.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TagBeanJsonAdapter(moshi: Moshi) : JsonAdapter<TagBean>() {
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("id", "name", "type")

  @Volatile
  @JvmField
  var constructorRef: Constructor<TagBean>? = null

  @JvmField
  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "id")

  /**
   * Serves both name and type. It is declared nullable so that JSON null passes through as null.
   */
  @JvmField
  val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

  @Suppress("MayBeConstant", "UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): TagBean {
    var id: Int = 0

    var name: String? = null

    var type: String? = null

    // Only bit 0, for id, is ever cleared, so -2 means id was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          val value = intAdapter.fromJson(reader)
          // A JSON null for id is rejected because id is a non-null Int.
          if (value == null) {
            throw Util.unexpectedNull("id", "id", reader)
          } else {
            id = value
            mask0 = mask0 and 1.inv()
          }
        }
        1 -> name = stringAdapter.fromJson(reader)
        2 -> type = stringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    if (mask0 == -2) {
      return TagBean(
          id = id,
          name = name,
          type = type
      )
    } else {
      val localConstructor: Constructor<TagBean>? = this.constructorRef
          ?: TagBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
            }
      // For example, {"name":"a"} leaves mask0 at -1, so id gets its default 0, name is "a" and
      // type stays null.
      return localConstructor!!.newInstance(
          id,
          name,
          type,
          mask0,
          null
      )
    }
  }

  @Suppress("MayBeConstant", "UNCHECKED_CAST")
  override fun toJson(writer: JsonWriter, value_: TagBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  /**
   * 29 = 21 + 7 + 1 characters.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("TagBean").append(')')
    }
}
