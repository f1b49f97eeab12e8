/*
 * Converts MessageBean objects to and from JSON objects with Moshi. fromJson maps each key to an
 * index through options, reads the value with one of five shared delegate adapters, and clears
 * that key's bit in an int mask. After the object closes, the mask decides between the plain
 * constructor and a cached reflective constructor that fills absent properties with their declared
 * null defaults. toJson writes all eleven keys in the same order.
 */
package com.melnolia.mate.rtm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageBeanJsonAdapter(moshi: Moshi) : JsonAdapter<MessageBean>() {

    /**
     * The positions 0 to 10 are both the indices selectName returns and the mask bit numbers, so
     * msgId is bit 0 (value 1) and msgIds is bit 10 (value 1024); changing the order means
     * renumbering both.
     */
    private val options = JsonReader.Options.of(
        "msgId", "type", "text", "thumb", "url", "localPath",
        "fileSize", "duration", "gift", "message", "msgIds"
    )

    /**
     * Boxed and nullable; shared by msgId and duration.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, setOf(), "msgId"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, setOf(), "type"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, setOf(), "text"
    )

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, setOf(), "fileSize"
    )

    /**
     * The nested gift object goes to whatever adapter Moshi resolves for GiftForMessage.
     */
    private val giftAdapter: JsonAdapter<GiftForMessage?> = moshi.adapter(
        GiftForMessage::class.java, setOf(), "gift"
    )

    /**
     * Cached after the first fromJson call that needs the mask constructor; concurrent first calls
     * may each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MessageBean>? = null

    override fun fromJson(reader: JsonReader): MessageBean {
        var result: MessageBean
        // Bits of constructor parameters that were not read and keep their default values
        var mask = -1
        var msgId: Long? = null
        var type: Int? = null
        var text: String? = null
        var thumb: String? = null
        var url: String? = null
        var localPath: String? = null
        var fileSize: Int? = null
        var duration: Long? = null
        var gift: GiftForMessage? = null
        var message: String? = null
        var msgIds: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    msgId = longAdapter.fromJson(reader)
                    // Example: a message carrying only msgId gives -1 and -2 = -2.
                    mask = mask and 1.inv()
                }
                1 -> {
                    type = intAdapter.fromJson(reader)
                    // type has no default, so it clears no mask bit; an explicit null fails here,
                    // and an absent key fails after the loop with missingProperty.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    text = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    thumb = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    url = stringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    localPath = stringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    fileSize = integerAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    duration = longAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    gift = giftAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    message = stringAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    msgIds = stringAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }
            }
        }
        reader.endObject()
        // The bits cleared for the ten optional keys sum to 1+4+8+...+1024 = 2045, and -1 - 2045 =
        // -2046, so this path runs only when every optional key was present and no defaults are
        // needed.
        if (mask == -2046) {
            return MessageBean(
                msgId, type
                    ?: throw Util.missingProperty("type", "type", reader),
                text, thumb, url, localPath, fileSize, duration, gift, message, msgIds
            )
        } else {
            // The parameter types must follow MessageBean's declaration order exactly, with
            // primitive int for type, then the int mask and the marker; any change to the class's
            // properties must be mirrored here.
            val localConstructor: Constructor<MessageBean> = constructorRef
                ?: MessageBean::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    GiftForMessage::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }
            // Example: {"type":1,"text":"hi"} leaves mask = -1 and 4.inv() = -5, and each optional
            // property whose bit is still set takes its null default.
            result = localConstructor.newInstance(
                msgId, type ?: throw Util.missingProperty("type", "type", reader),
                text, thumb, url, localPath, fileSize, duration, gift, message, msgIds,
                mask, null
            )
        }
        return result
    }

    /**
     * Null is rejected instead of written; callers must wrap the adapter with nullSafe() to handle
     * nullable values.
     */
    override fun toJson(writer: JsonWriter, value: MessageBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all eleven keys in options order; null values follow the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("msgId")
        longAdapter.toJson(writer, value.msgId)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("thumb")
        stringAdapter.toJson(writer, value.thumb)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("localPath")
        stringAdapter.toJson(writer, value.localPath)
        writer.name("fileSize")
        integerAdapter.toJson(writer, value.fileSize)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.name("gift")
        giftAdapter.toJson(writer, value.gift)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("msgIds")
        stringAdapter.toJson(writer, value.msgIds)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MessageBean)".toString()
    }

}
