/*
 * Converts ContributionListResult to and from a JSON object with a single vos array, handing the
 * array to the adapter Moshi supplies for List<VosResult>. Reading ignores every other key and
 * leaves vos null when the key is absent. Writing always emits the vos name before the value.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ContributionListResultJsonAdapter(moshi: Moshi) :
JsonAdapter<ContributionListResult>() {
    
    /**
     * With one name, selectName yields only 0 for vos or -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vos")
    
    private val vosResultListAdapter: JsonAdapter<List<VosResult>?> =
    moshi.adapter<List<VosResult>?>(Types.newParameterizedType(List::class.java,
        VosResult::class.java), emptySet(), "vos")
    
    override fun fromJson(reader: JsonReader): ContributionListResult {
        var vos: List<VosResult>? = null
    
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> vos = vosResultListAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContributionListResult(vos)
    }
    
    override fun toJson(writer: JsonWriter, value_: ContributionListResult?) {
        // Null input is rejected here instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("vos")
        vosResultListAdapter.toJson(writer, value_.vos)
        writer.endObject()
    }
    
    override fun toString(): String {
        // 44 is 21 prefix characters, 22 for ContributionListResult and one parenthesis.
        return StringBuilder(44)
                    .append("GeneratedJsonAdapter(")
        .append("ContributionListResult")
        .append(')')
        .toString()
    }
}
