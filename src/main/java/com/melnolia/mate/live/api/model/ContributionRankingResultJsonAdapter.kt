/*
 * Converts ContributionRankingResult to and from a JSON object with a rankingList array and a
 * single me object, both of UserOnline. Two adapters are built once from the Moshi instance, one
 * for List<UserOnline> and one for a lone UserOnline. fromJson and toJson route each field to the
 * matching adapter by key.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ContributionRankingResultJsonAdapter(moshi: Moshi) :
JsonAdapter<ContributionRankingResult>() {
    
    /**
     * Index 0 maps to rankingList and 1 to me in fromJson, so both must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rankingList",
        "me")
    
    private val userOnlineListAdapter: JsonAdapter<List<UserOnline>?> =
    moshi.adapter(Types.newParameterizedType(List::class.java,
        UserOnline::class.java), emptySet(), "rankingList")
    private val userOnlineAdapter: JsonAdapter<UserOnline?> =
    moshi.adapter(UserOnline::class.java, emptySet(), "me")
    
    override fun fromJson(reader: JsonReader): ContributionRankingResult {
        var rankingList: List<UserOnline>? = null
        // A response without me leaves it null, and if me appears twice the later object wins.
        var me: UserOnline? = null
    
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> rankingList = userOnlineListAdapter.fromJson(reader)
                1 -> me = userOnlineAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContributionRankingResult(rankingList, me)
    }
    
    override fun toJson(writer: JsonWriter, value_: ContributionRankingResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("rankingList")
        userOnlineListAdapter.toJson(writer, value_.rankingList)
        writer.name("me")
        userOnlineAdapter.toJson(writer, value_.me)
        writer.endObject()
    }
    
    override fun toString(): String {
        // 47 is 21 prefix characters, 25 for ContributionRankingResult and one parenthesis.
        return StringBuilder(47)
                    .append("GeneratedJsonAdapter(")
        .append("ContributionRankingResult")
        .append(')')
        .toString()
    }
}
