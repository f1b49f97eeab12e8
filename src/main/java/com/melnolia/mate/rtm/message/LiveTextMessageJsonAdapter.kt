/*
 * Maps LiveTextMessage to a JSON object with "sender", "text" and "atUsers" keys, and gives each
 * key its own Moshi adapter. fromJson records in a bit mask whether the defaulted parameter was
 * present. It then picks either the plain constructor or the synthetic defaults constructor, which
 * is found by reflection once and cached. toJson writes all three keys in a fixed order.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ClassName LiveTextMessageJsonAdapter
 *
 */
internal class LiveTextMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LiveTextMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sender", "text", "atUsers")

    private val senderAdapter: JsonAdapter<MessageSender> =
        moshi.adapter(MessageSender::class.java, emptySet(),
            "sender")

    private val textAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "text")

    private val atUsersAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "atUsers")

    @Volatile
    private var constructorRef: Constructor<LiveTextMessage>? = null

    override fun fromJson(reader: JsonReader): LiveTextMessage {
        var sender: MessageSender? = null
        var text: String? = null
        var atUsers: Map<String, String>? = null
        // All bits start set, which means every defaulted parameter is absent, and a present key
        // clears its bit. Only atUsers has a default, and it uses bit 2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // sender and text have no bit, because they are nullable without defaults, so an
                // absent key simply leaves null.
                0 -> sender = senderAdapter.fromJson(reader)
                1 -> {
                    text = textAdapter.fromJson(reader)
                }
                2 -> {
                    atUsers = atUsersAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with "atUsers" present, -1 and not 4 gives 0xfffffffb, so the normal
        // constructor runs. Without the key the mask stays -1, and the synthetic constructor
        // applies the default null.
        return if (mask0 == 0xfffffffb.toInt()) {
            LiveTextMessage(sender, text, atUsers)
        } else {
            // The lookup may run on more than one thread at once; each thread finds the same
            // constructor, and the volatile field publishes it.
            val localConstructor: Constructor<LiveTextMessage> = this.constructorRef ?:
                    LiveTextMessage::class.java.getDeclaredConstructor(MessageSender::class.java,
                        String::class.java, MutableMap::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                     /* sender = */ sender,
                     /* text = */ text,
                     /* atUsers = */ atUsers,
                     /* _mask = */ mask0,
                     /* DefaultConstructorMarker */ null)
        }
    }

override fun toJson(writer: JsonWriter, value: LiveTextMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("sender")
        senderAdapter.toJson(writer, value.sender)
        writer.name("text")
        textAdapter.toJson(writer, value.text)
        writer.name("atUsers")
        atUsersAdapter.toJson(writer, value.atUsers)
        writer.endObject()
    }

override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LiveTextMessage").append(')')
    }
}
