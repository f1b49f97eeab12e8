/*
 * Converts RoomHeartValueMessage to and from a JSON object with the keys sender, channelId, userId
 * and loverVal. fromJson collects the values in any order into nullable locals, then checks that
 * every field except sender is present before it calls the constructor. toJson writes the four
 * keys in declaration order. Every field value goes through one of three nested adapters built
 * once per instance.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated adapter for [RoomHeartValueMessage]. Do not modify.
 */
@Suppress("unused", "UNCHECKED_CAST")
public class RoomHeartValueMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomHeartValueMessage>() {
    /**
     * selectName returns the position of a key in this list, from 0 for sender to 3 for loverVal,
     * or -1 for a key that is not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sender", "channelId",
        "userId", "loverVal")

    private val senderAdapter: JsonAdapter<MessageSender> =
        moshi.adapter<MessageSender>(MessageSender::class.java, emptySet(), "sender")

    /**
     * This one String adapter serves both channelId and userId.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "channelId")

    /**
     * This adapter is looked up for the primitive int type, because loverVal is a non-null Int in
     * the constructor.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "loverVal")

    override fun fromJson(reader: JsonReader): RoomHeartValueMessage {
        var sender: MessageSender? = null
        var channelId: String? = null
        var userId: String? = null
        var loverVal: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Only sender is stored without a null check, which matches its nullable
                // constructor parameter.
                0 -> sender = senderAdapter.fromJson(reader)
                1 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
                2 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
                // An explicit JSON null for a required key fails at once here, while a key that
                // never appears fails later, when the message is built.
                3 -> loverVal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loverVal", "loverVal", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If two keys are repeated, the last value wins, because each case simply reassigns its
        // local.
        return RoomHeartValueMessage(
            sender,
            channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
            userId ?: throw Util.missingProperty("userId", "userId", reader),
            loverVal ?: throw Util.missingProperty("loverVal", "loverVal", reader)
        )
    }

    /**
     * The sender value is passed through as it is, so a null sender is written in whatever form
     * senderAdapter uses for null.
     */
    override fun toJson(writer: JsonWriter, value_: RoomHeartValueMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sender")
        senderAdapter.toJson(writer, value_.sender)
        writer.name("channelId")
        stringAdapter.toJson(writer, value_.channelId)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("loverVal")
        intAdapter.toJson(writer, value_.loverVal)
        writer.endObject()
    }

    /**
     * The capacity of 43 is 21 characters for "GeneratedJsonAdapter(", 21 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RoomHeartValueMessage").append(')')
    }
}
