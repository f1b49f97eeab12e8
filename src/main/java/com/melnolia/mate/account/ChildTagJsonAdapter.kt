/*
 * Parses a ChildTag from a JSON object and writes one back, with id as the only required key and
 * unknown keys skipped. Values are gathered into locals and the constructor is called directly, so
 * isChoose always takes its default of false; toJson writes the five JSON fields and leaves
 * isChoose out.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChildTagJsonAdapter(moshi: Moshi) : JsonAdapter<ChildTag>() {
  
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "name",
      "parentId",
      "parentName",
      "tagI18N"
  )
  
  /**
   * A non-null Long adapter for id, while parentId uses the boxed type so that a JSON null can be
   * kept as null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "id")
  
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")
  
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "parentId")
  
  private val tagI18NAdapter: JsonAdapter<TagI18N?> = moshi.adapter(TagI18N::class.java, emptySet(),
      "tagI18N")
  
  @Volatile
  private var constructorRef: Constructor<ChildTag>? = null
  
  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("ChildTag").append(')')
  }

  override fun fromJson(reader: JsonReader): ChildTag {
    var id: Long? = null
    var name: String? = null
    var parentId: Long? = null
    var parentName: String? = null
    var tagI18N: TagI18N? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when(reader.selectName(options)) {
        0 -> {
          id = longAdapter.fromJson(reader)
          // An explicit null id fails here with an error naming the property and the reader path,
          // instead of falling through to the missing-key check below.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
        }
        2 -> {
          parentId = nullableLongAdapter.fromJson(reader)
        }
        3 -> {
          parentName = stringAdapter.fromJson(reader)
        }
        4 -> {
          tagI18N = tagI18NAdapter.fromJson(reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching the end of the object without an id key raises a missing-property error, so an
    // object holding only a name is rejected even though all other fields are optional.
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    return ChildTag(
        id = id,
        name = name,
        parentId = parentId,
        parentName = parentName,
        tagI18N = tagI18N
    )
  }

  override fun toJson(writer: JsonWriter, value: ChildTag?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("parentId")
    nullableLongAdapter.toJson(writer, value.parentId)
    writer.name("parentName")
    stringAdapter.toJson(writer, value.parentName)
    writer.name("tagI18N")
    tagI18NAdapter.toJson(writer, value.tagI18N)
    writer.endObject()
  }
}
