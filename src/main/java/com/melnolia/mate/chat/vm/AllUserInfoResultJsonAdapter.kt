/*
 * Reads and writes AllUserInfoResult as a JSON object with the single key "vos". The list itself
 * goes to a Moshi adapter for List<UserInfo>, which is created once when this adapter is built.
 * fromJson walks the object's names and keeps the last "vos" value it sees, so a missing key
 * yields null vos. toJson always writes the key, even when the list is null.
 */
package com.melnolia.mate.chat.vm

import com.melnolia.mate.account.UserInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AllUserInfoResultJsonAdapter(moshi: Moshi) : JsonAdapter<AllUserInfoResult>() {
    /**
     * selectName returns 0 for "vos" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vos")

    private val vosAdapter: JsonAdapter<List<UserInfo>?> = moshi.adapter(Types.newParameterizedType(List::class.java, UserInfo::class.java), emptySet(), "vos")

    override fun fromJson(reader: JsonReader): AllUserInfoResult {
        var vos: List<UserInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> vos = this.vosAdapter.fromJson(reader)
                -1 -> {
                    // Both the unknown name and its value must be consumed before the next hasNext
                    // check.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AllUserInfoResult(vos)
    }

    override fun toJson(writer: JsonWriter, value_: AllUserInfoResult?) {
        // A null result is refused here, so callers must wrap this adapter with nullSafe to write
        // one.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vos")
        this.vosAdapter.toJson(writer, value_.vos)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AllUserInfoResult)"
}
