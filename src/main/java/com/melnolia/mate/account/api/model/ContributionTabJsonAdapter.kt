/*
 * Converts ContributionTab to and from a JSON object. fromJson matches each name against the
 * options table, reads both values with one shared String adapter, and builds the tab only after
 * the object closes. toJson writes both fields in a fixed order.
 */
package com.melnolia.mate.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContributionTabJsonAdapter(moshi: Moshi) : JsonAdapter<ContributionTab>() {

  /**
   * The index order here must match the branches in fromJson: 0 is tabName and 1 is slug.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tabName", "slug")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tabName")

  override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("ContributionTab").append(')') }

  override fun fromJson(reader: JsonReader): ContributionTab {
    var tabName: String? = null
    var slug: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here rather than stored, because both properties are
        // non-null.
        0 -> tabName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabName",
            "tabName", reader)
        1 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Any name not in options gives -1, so unknown keys are ignored rather than treated as
          // errors.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its local null and throws missingProperty. A duplicate
    // key keeps the last value read.
    return ContributionTab(
        tabName = tabName ?: throw Util.missingProperty("tabName", "tabName", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value: ContributionTab?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tabName")
    stringAdapter.toJson(writer, value.tabName)
    writer.name("slug")
    stringAdapter.toJson(writer, value.slug)
    writer.endObject()
  }
}
