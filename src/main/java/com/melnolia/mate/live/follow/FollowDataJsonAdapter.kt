/*
 * Converts FollowData to and from a JSON object with Moshi, written out by hand. fromJson matches
 * keys by index against options in any order and tracks in a bitmask which fields were present.
 * When all ten are present it calls the primary constructor. Otherwise it calls Kotlin's synthetic
 * defaults constructor, found by reflection once and then cached. toJson writes all ten fields in
 * a fixed order. The three delegate adapters are shared by every field of the matching type.
 */
package com.melnolia.mate.live.follow

import com.melnolia.mate.account.ParentTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FollowDataJsonAdapter(moshi: Moshi) : JsonAdapter<FollowData>() {

    @Volatile
    private var constructorRef: Constructor<FollowData>? = null

    /**
     * The index of each name must match a branch in fromJson's when: 0 is accountId and 9 is
     * selected. Reordering the names here without changing the branches assigns values to the
     * wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("accountId", "avatarUrl", "label", "lineStatus", "nickName", "userId", "roomName","businessCodes","followStatus","selected")

    /**
     * This one adapter reads and writes all five String fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet<Annotation>(), "accountId"
    )

    /**
     * Builds the List<ParentTag> generic type so each element is decoded as a ParentTag.
     */
    private val tagsAdapter: JsonAdapter<List<ParentTag>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            ParentTag::class.java
        ),
        emptySet<Annotation>(),
        "label"
    )

    /**
     * javaObjectType is java.lang.Integer, so a JSON null decodes to null. Used for lineStatus,
     * businessCodes and followStatus.
     */
    private val integerAdapter: JsonAdapter<Int?> =moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(),
        "lineStatus")

    private val selectedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        setOf<Annotation>(), "selected")

    override fun fromJson(reader: JsonReader): FollowData {

        // These locals start at the constructor's defaults. For absent fields they are still
        // passed, but the synthetic constructor ignores them when their mask bit is set.
        var accountId: String? = null
        var avatarUrl: String? = null
        var label: List<ParentTag>? = null
        var lineStatus: Int? = null
        var nickName: String? = null
        var userId: String? = null
        var roomName: String? = null
        var businessCodes: Int? = null
        var followStatus: Int? = null

        var selected:Boolean  = false

        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the key in options, or -1 for any key not listed.
            when (reader.selectName(options)) {
                0 -> {
                    accountId = stringAdapter.fromJson(reader)
                    // Clearing a bit records the field as present. For example, JSON with only
                    // userId leaves mask0 = -1 and not 0x20 = -33. With all ten fields it becomes
                    // -1024, which has the low ten bits clear.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    avatarUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    label = tagsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    lineStatus = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    nickName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    userId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    roomName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    businessCodes = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    followStatus = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    selected = selectedAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selected", "selected", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                -1 -> {
                    // Both the name and the value are skipped so the reader stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All properties present: use the primary constructor; otherwise let the synthetic constructor apply defaults
        if (mask0 == -1024) {
            return FollowData(
                accountId,
                avatarUrl,
                label,
                lineStatus,
                nickName,
                userId,
                roomName,
                businessCodes,
                followStatus,
                selected
            )
        }
        // The parameter types mirror FollowData's ten properties in declaration order, then an int
        // mask and the default-constructor marker. Adding, removing or retyping a property without
        // updating this list makes getDeclaredConstructor throw NoSuchMethodException.
        val localConstructor: Constructor<FollowData> = this.constructorRef
            ?: FollowData::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, List::class.java, Int::class.javaObjectType,
                String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
                Int::class.javaObjectType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // mask0 tells the synthetic constructor which arguments to replace with defaults. The
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            accountId,
            avatarUrl,
            label,
            lineStatus,
            nickName,
            userId,
            roomName,
            businessCodes,
            followStatus,
            selected,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: FollowData?) {
        // A null FollowData is rejected. Callers that need nulls go through nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()


        writer.name("accountId").apply {
            stringAdapter.toJson(writer, value?.accountId)
        }
        writer.name("avatarUrl").apply {
            stringAdapter.toJson(writer, value?.avatarUrl)
        }
        writer.name("label").apply {
            tagsAdapter.toJson(writer, value?.label)
        }
        writer.name("lineStatus").apply {
            integerAdapter.toJson(writer, value?.lineStatus)
        }
        writer.name("nickName").apply {
            stringAdapter.toJson(writer, value?.nickName)
        }
        writer.name("userId").apply {
            stringAdapter.toJson(writer, value?.userId)
        }
        writer.name("roomName").apply {
            stringAdapter.toJson(writer, value?.roomName)
        }

        writer.name("businessCodes").apply {
            integerAdapter.toJson(writer, value?.businessCodes)
        }

        writer.name("followStatus").apply {
            integerAdapter.toJson(writer, value?.followStatus)
        }

        // selected is non-null, so it is always written as a boolean.
        writer.name("selected").apply {
            selectedAdapter.toJson(writer, value.selected)
        }
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(32)
        .append("GeneratedJsonAdapter(").append("FollowData").append(')')
        .toString()
}
