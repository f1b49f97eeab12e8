/*
 * Reads and writes GiftSender as a JSON object with the keys targetUserId, targetUserName and
 * targetUserTags. fromJson requires both strings and records in a bit mask whether targetUserTags
 * was read. If that key was not read, it builds the object through a cached, reflectively found
 * constructor that takes the mask, so that parameter's default applies.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GiftSenderJsonAdapter(moshi: Moshi) : JsonAdapter<GiftSender>() {
    private val options: JsonReader.Options = JsonReader.Options
        .of("targetUserId", "targetUserName", "targetUserTags")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "targetUserId")
    private val targetUserTagsAdapter: JsonAdapter<List<UserTag>> = moshi.adapter(Types.newParameterizedType(List::class.java, UserTag::class.java), emptySet(),
        "targetUserTags")

    /**
     * Holds the mask-taking constructor once it has been found; concurrent first calls may each
     * look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<GiftSender>? = null

    override fun toString(): String = "GeneratedJsonAdapter(GiftSender)"

    override fun fromJson(reader: JsonReader): GiftSender {
        var targetUserId: String? = null
        var targetUserName: String? = null
        var targetUserTags: List<UserTag>? = null
        // All bits start set, and only bit 2 (targetUserTags) is ever cleared, when that key is
        // read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming the name, so the name is skipped
                    // before the value.
                    reader.skipName()
                    reader.skipValue()
                }
                // A present key holding JSON null throws here; an absent key throws later through
                // missingProperty.
                0 -> targetUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetUserId",
                    "targetUserId", reader)
                1 -> targetUserName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetUserName",
                    "targetUserName", reader)
                2 -> {
                    targetUserTags = targetUserTagsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffb is -1 with bit 2 cleared, so this path runs only when targetUserTags
        // appeared, even as null.
        @Suppress("LocalVariableName", "PropertyName")
        if (mask0 == 0xfffffffb.toInt()) {
            return GiftSender(
                targetUserId = targetUserId ?: throw Util.missingProperty("targetUserId", "targetUserId", reader),
                targetUserName = targetUserName ?: throw Util.missingProperty("targetUserName", "targetUserName", reader),
                targetUserTags = targetUserTags
            )
        } else {
            // Here bit 2 is still set. For input without targetUserTags, mask0 is -1, and passing
            // it with the trailing marker argument makes the constructor use the default for
            // targetUserTags.
            @Suppress("DEPRECATION") val localConstructorRef = this.constructorRef ?:
            GiftSender::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructorRef.newInstance(
                targetUserId ?: throw Util.missingProperty("targetUserId", "targetUserId", reader),
                targetUserName ?: throw Util.missingProperty("targetUserName", "targetUserName", reader),
                targetUserTags,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GiftSender?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("targetUserId")
        stringAdapter.toJson(writer, value.targetUserId)
        writer.name("targetUserName")
        stringAdapter.toJson(writer, value.targetUserName)
        writer.name("targetUserTags")
        // The tags key is always named; whether a null list is emitted depends on the writer's
        // serializeNulls setting.
        targetUserTagsAdapter.toJson(writer, value.targetUserTags)
        writer.endObject()
    }
}
