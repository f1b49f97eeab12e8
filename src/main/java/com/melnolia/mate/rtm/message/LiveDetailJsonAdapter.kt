/*
 * Converts LiveDetail to and from a JSON object with four nullable string keys and the nullable
 * int key clientType. Reading fills one local variable per known key and uses mask0 to record
 * whether clientType appeared, because that decides how LiveDetail is built. If clientType is
 * present, the value read, even null, goes through the normal constructor. If it is absent, a
 * reflective call to the constructor that takes the mask lets LiveDetail apply its default of 0.
 * Writing always emits all five keys.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveDetail>() {
    private val options: JsonReader.Options = JsonReader.Options.of("roomName", "chatNumber", "roomNumber", "accountId", "clientType")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "roomName")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "clientType")

    @Volatile
    private var constructorRef: Constructor<LiveDetail>? = null

    override fun fromJson(reader: JsonReader): LiveDetail {
        var roomName: String? = null
        var chatNumber: String? = null
        var roomNumber: String? = null
        var accountId: String? = null
        var clientType: Int? = null
        // Every bit starts set, which means "use the default"; only bit 4, matching clientType as
        // the fifth parameter, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> roomName = stringAdapter.fromJson(reader)
                1 -> chatNumber = stringAdapter.fromJson(reader)
                2 -> roomNumber = stringAdapter.fromJson(reader)
                3 -> accountId = stringAdapter.fromJson(reader)
                4 -> {
                    clientType = intAdapter.fromJson(reader)
                    // This clears the bit even when the value is JSON null, so an explicit null is
                    // kept rather than replaced by 0.
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // When clientType was absent, go through the default-argument constructor
        return if (mask0 == 0xffffffef.toInt()) {
            // Reached when clientType was present: -1 with bit 0x10 cleared is 0xffffffef.
            // Example: {"clientType":null} builds LiveDetail with clientType null.
            LiveDetail(
                roomName = roomName,
                chatNumber = chatNumber,
                roomNumber = roomNumber,
                accountId = accountId,
                clientType = clientType
            )
        } else {
            // Reached when clientType was absent and mask0 is still -1. The constructor is looked
            // up once and cached in the volatile field. Example: {"roomName":"a"} yields
            // clientType 0.
            var ctr = this.constructorRef
            if (ctr == null) {
                // Types must stay in LiveDetail's parameter order, then a primitive int for the
                // mask and one parameter of type Util.DEFAULT_CONSTRUCTOR_MARKER.
                ctr = LiveDetail::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            }
            // The trailing null fills the marker parameter, and the mask tells the constructor
            // which parameters to replace with defaults.
            ctr.newInstance(
                roomName,
                chatNumber,
                roomNumber,
                accountId,
                clientType,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LiveDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomName")
        stringAdapter.toJson(writer, value_.roomName)
        writer.name("chatNumber")
        stringAdapter.toJson(writer, value_.chatNumber)
        writer.name("roomNumber")
        stringAdapter.toJson(writer, value_.roomNumber)
        writer.name("accountId")
        stringAdapter.toJson(writer, value_.accountId)
        writer.name("clientType")
        intAdapter.toJson(writer, value_.clientType)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("LiveDetail").append(')')
    }
}
