/*
 * Converts MessageSender to and from a JSON object for Moshi. fromJson routes each known key to a
 * child adapter and records in a bit mask which defaulted properties appeared. The mask then picks
 * either the primary constructor or a cached reflective default-arguments constructor. toJson
 * writes all eight properties in declaration order.
 */
package com.melnolia.mate.rtm.message

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MessageSenderJsonAdapter(moshi: Moshi) : JsonAdapter<MessageSender>() {
    /**
     * Key order fixes the index selectName returns, 0 for userId to 7 for showGiftTop, and that
     * index matches both the when branches and the mask bit numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "userName",
            "userAvatar", "userFlag", "userTags", "effects", "roleCode", "showGiftTop")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "userId")

    private val userTagsAdapter: JsonAdapter<List<UserTag>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, UserTag::class.java), emptySet(),
                    "userTags")

    private val effectsAdapter: JsonAdapter<Effects?> = moshi.adapter(Effects::class.java, emptySet(),
            "effects")

    /**
     * The boxed Integer type lets a JSON null decode to null rather than failing as a primitive
     * int would.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "showGiftTop")

    /**
     * Caches the default-arguments constructor after its first lookup; volatile makes the cached
     * value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<MessageSender>? = null

    /**
     * Capacity 35 is the exact result length: 21 characters of prefix, 13 for MessageSender and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("MessageSender").append(')')
    }

    override fun fromJson(reader: JsonReader): MessageSender {
        var userId: String? = null
        var userName: String? = null
        var userAvatar: String? = null
        var userFlag: String? = null
        var userTags: List<UserTag>? = null
        var effects: Effects? = null
        var roleCode: String? = null
        var showGiftTop: Int? = null
        // Starts with all bits set. Bits 2 to 7 are cleared as the six defaulted properties are
        // read, while userId and userName have no default and clear no bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // userId and userName touch no mask bit; if their keys are absent they are passed
                // as null.
                0 -> userId = stringAdapter.fromJson(reader)
                1 -> {
                    userName = stringAdapter.fromJson(reader)
                }
                2 -> {
                    userAvatar = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    userFlag = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    userTags = userTagsAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    effects = effectsAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    roleCode = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }
                7 -> {
                    showGiftTop = integerAdapter.fromJson(reader)
                    mask = mask and (1 shl 7).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff03 is -1 with bits 2 to 7 cleared, so only an object with all six defaulted keys
        // takes this branch. Example: omitting only showGiftTop leaves bit 7 set, giving mask
        // 0xffffff83, so the reflective path runs.
        return if (mask == 0xffffff03.toInt()) {
            // All defaulted parameters were read, so the primary constructor is enough
            MessageSender(userId, userName, userAvatar, userFlag, userTags, effects, roleCode,
                    showGiftTop)
        } else {
            val constructorRef = constructorRef ?: MessageSender::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    List::class.java, Effects::class.java,
                    String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Each parameter whose mask bit is still set receives its declared default; the
            // trailing null fills the marker slot.
            constructorRef.newInstance(userId, userName, userAvatar, userFlag, userTags, effects,
                    roleCode, showGiftTop, mask, null)
        }
    }

    /**
     * Writes every property, nulls included, in declaration order; whether nulls reach the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: MessageSender?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("userName")
        stringAdapter.toJson(writer, value.userName)
        writer.name("userAvatar")
        stringAdapter.toJson(writer, value.userAvatar)
        writer.name("userFlag")
        stringAdapter.toJson(writer, value.userFlag)
        writer.name("userTags")
        userTagsAdapter.toJson(writer, value.userTags)
        writer.name("effects")
        effectsAdapter.toJson(writer, value.effects)
        writer.name("roleCode")
        stringAdapter.toJson(writer, value.roleCode)
        writer.name("showGiftTop")
        integerAdapter.toJson(writer, value.showGiftTop)
        writer.endObject()
    }
}
