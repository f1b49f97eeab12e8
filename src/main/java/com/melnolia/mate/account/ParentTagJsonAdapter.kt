/*
 * Converts ParentTag to and from a JSON object. id is required, while parentId, parentName and
 * childMateTagVos may be null or absent. fromJson collects values by key, skips unknown keys, and
 * calls the constructor directly, because no field here relies on a default value. A missing id,
 * or one that is explicitly null, raises an error that names the field. toJson writes all four
 * keys, using childMateTagVos for the child list.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ParentTagJsonAdapter(moshi: Moshi) : JsonAdapter<ParentTag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "parentId", "parentName",
      "childMateTagVos")

  /**
   * Uses the primitive long type, so this adapter does not accept null, and fromJson turns a JSON
   * null for id into an error.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "parentId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "parentName")

  /**
   * Builds the adapter for List<ChildTag> from a parameterized type. "childTags" is only the
   * property name used in error messages, while the JSON key is childMateTagVos.
   */
  private val childTagsAdapter: JsonAdapter<List<ChildTag>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, ChildTag::class.java), emptySet(), "childTags")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ParentTag").append(')')
  }

  override fun fromJson(reader: JsonReader): ParentTag {
    var id: Long? = null
    var parentId: Long? = null
    var parentName: String? = null
    var childTags: List<ChildTag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The elvis expression reports an explicit null for id as unexpectedNull, before the
          // object is finished.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> parentId = nullableLongAdapter.fromJson(reader)
        2 -> parentName = nullableStringAdapter.fromJson(reader)
        3 -> childTags = childTagsAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // id is still null only if the key never appeared. That case is reported as missingProperty,
    // while the three nullable fields simply stay null.
    return ParentTag(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        parentId = parentId,
        parentName = parentName,
        childTags = childTags
    )
  }

  override fun toJson(writer: JsonWriter, value: ParentTag?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("parentId")
    nullableLongAdapter.toJson(writer, value.parentId)
    writer.name("parentName")
    nullableStringAdapter.toJson(writer, value.parentName)
    // Writes the list under its JSON name, so output from toJson can be read back by fromJson.
    writer.name("childMateTagVos")
    childTagsAdapter.toJson(writer, value.childTags)
    writer.endObject()
  }
}
