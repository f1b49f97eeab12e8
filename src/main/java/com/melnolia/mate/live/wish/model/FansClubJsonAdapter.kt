/*
 * Converts FansClub to and from a JSON object with thirteen keys, delegating the nested user and
 * expConfig objects to adapters that Moshi resolves for UserInfo and ExpConfig. fromJson collects
 * each recognised key into a nullable local and constructs FansClub once the object ends, so any
 * missing key becomes null. toJson writes every key in the same fixed order, nulls included. The
 * key list, the when indices and the constructor argument order must all stay aligned.
 */
package com.melnolia.mate.live.wish.model

import com.melnolia.mate.account.UserInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FansClubJsonAdapter(moshi: Moshi) : JsonAdapter<FansClub>() {
    /**
     * Index 0 is user and index 12 is expConfig; selectName returns these positions, and the when
     * branches in fromJson match on them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user", "isJoined", "isLit", "name", "grade", "gradeIsMax",
        "currentGradeExp", "currentGradeExpRange",
        "nextGrade", "nextGradeNeedExp",
        "memberCount", "joinDiamonds", "expConfig"
    )
    private val userInfoAdapter: JsonAdapter<UserInfo?> =
        moshi.adapter(UserInfo::class.java, emptySet(), "user")
    /**
     * One Boolean adapter is reused for isJoined, isLit and gradeIsMax; the field name argument
     * only labels errors.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isJoined")
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * Shared by all seven integer fields: grade, currentGradeExp, currentGradeExpRange, nextGrade,
     * nextGradeNeedExp, memberCount and joinDiamonds.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "grade")
    /**
     * Moshi resolves this adapter from the ExpConfig type, and it is built once per
     * FansClubJsonAdapter and reused for every read and write.
     */
    private val expConfigAdapter: JsonAdapter<ExpConfig?> =
        moshi.adapter(ExpConfig::class.java, emptySet(), "expConfig")

    override fun fromJson(reader: JsonReader): FansClub {
        reader.beginObject()
        var user_: UserInfo? = null
        var isJoined_: Boolean? = null
        var isLit_: Boolean? = null
        var name_: String? = null
        var grade_: Int? = null
        var gradeIsMax_: Boolean? = null
        var currentGradeExp_: Int? = null
        var currentGradeExpRange_: Int? = null
        var nextGrade_: Int? = null
        var nextGradeNeedExp_: Int? = null
        var memberCount_: Int? = null
        var joinDiamonds_: Int? = null
        var expConfig_: ExpConfig? = null
        while (reader.hasNext()) {
            // Keys can arrive in any order, and -1 marks an unknown key, which is skipped together
            // with its value so that the reader stays positioned on the next name.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> user_ = userInfoAdapter.fromJson(reader)
                1 -> isJoined_ = booleanAdapter.fromJson(reader)
                2 -> isLit_ = booleanAdapter.fromJson(reader)
                3 -> name_ = stringAdapter.fromJson(reader)
                4 -> grade_ = intAdapter.fromJson(reader)
                5 -> gradeIsMax_ = booleanAdapter.fromJson(reader)
                6 -> currentGradeExp_ = intAdapter.fromJson(reader)
                7 -> currentGradeExpRange_ = intAdapter.fromJson(reader)
                8 -> nextGrade_ = intAdapter.fromJson(reader)
                9 -> nextGradeNeedExp_ = intAdapter.fromJson(reader)
                10 -> memberCount_ = intAdapter.fromJson(reader)
                11 -> joinDiamonds_ = intAdapter.fromJson(reader)
                12 -> expConfig_ = expConfigAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only user is passed by name; the other twelve values are positional, so they depend on
        // FansClub declaring its parameters in the same order as the key list.
        return FansClub(
            user = user_,
            isJoined_,
            isLit_,
            name_,
            grade_,
            gradeIsMax_,
            currentGradeExp_,
            currentGradeExpRange_,
            nextGrade_,
            nextGradeNeedExp_,
            memberCount_,
            joinDiamonds_,
            expConfig_
        )
    }

    /**
     * A null FansClub throws rather than being written as JSON null; each of its fields, null or
     * not, is handed to its own adapter.
     */
    override fun toJson(writer: JsonWriter, value_: FansClub?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        userInfoAdapter.toJson(writer, value_.user)
        writer.name("isJoined")
        booleanAdapter.toJson(writer, value_.isJoined)
        writer.name("isLit")
        booleanAdapter.toJson(writer, value_.isLit)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("grade")
        intAdapter.toJson(writer, value_.grade)
        writer.name("gradeIsMax")
        booleanAdapter.toJson(writer, value_.gradeIsMax)
        writer.name("currentGradeExp")
        intAdapter.toJson(writer, value_.currentGradeExp)
        writer.name("currentGradeExpRange")
        intAdapter.toJson(writer, value_.currentGradeExpRange)
        writer.name("nextGrade")
        intAdapter.toJson(writer, value_.nextGrade)
        writer.name("nextGradeNeedExp")
        intAdapter.toJson(writer, value_.nextGradeNeedExp)
        writer.name("memberCount")
        intAdapter.toJson(writer, value_.memberCount)
        writer.name("joinDiamonds")
        intAdapter.toJson(writer, value_.joinDiamonds)
        writer.name("expConfig")
        expConfigAdapter.toJson(writer, value_.expConfig)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FansClub)"
    }
}
