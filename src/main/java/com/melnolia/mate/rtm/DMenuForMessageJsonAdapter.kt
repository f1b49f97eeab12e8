/*
 * Converts DMenuForMessage to and from JSON with Moshi. fromJson reads keys in any order and
 * records in a bit mask which defaulted parameters were present. It then calls either the primary
 * constructor or a reflective default-argument constructor cached in constructorRef. toJson writes
 * the eight properties in a fixed order through the same three delegate adapters.
 */
package com.melnolia.mate.rtm

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DMenuForMessageJsonAdapter(moshi: Moshi) : JsonAdapter<DMenuForMessage>() {

    /**
     * The index of each name here is the number matched by the when branches in fromJson; a name
     * not in this list makes selectName return -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "iconUrl", "effects",
            "title", "serialNo", "giftNum", "userType", "mp4Url")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java,
            emptySet(), "text")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet<Annotation>(), "serialNo")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "userType")

    /**
     * Volatile so that a constructor looked up by one thread is seen by the others; concurrent
     * first calls only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DMenuForMessage>? = null

    override fun fromJson(reader: JsonReader): DMenuForMessage {
        var iconUrl: String? = null
        var text: String? = null
        var effects: String? = null
        var title: String? = null
        var serialNo: Int? = null
        var giftNum: Int? = null
        var userType: Int? = null
        var mp4Url: String? = null
        // Each bit stands for one constructor parameter by position, and a set bit means that
        // parameter takes its declared default; only bits 2 (effects) and 7 (mp4Url) are ever
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> text = stringAdapter.fromJson(reader)
                1 -> iconUrl = stringAdapter.fromJson(reader)
                2 -> {
                    effects = stringAdapter.fromJson(reader)
                    // Bit 2 is cleared even when the JSON value is null, so an explicit null
                    // replaces the empty-string default.
                    mask0 = mask0 and 0xfffffffb.toInt() //000 0000000000 0100
                }
                3 -> title = stringAdapter.fromJson(reader)
                // An explicit JSON null for a required Int fails here, while an absent key fails
                // later with missingProperty.
                4 -> serialNo = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serialNo",
                        "serialNo", reader)
                5 -> giftNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("giftNum",
                        "giftNum", reader)
                6 -> userType = nullableIntAdapter.fromJson(reader)
                7 -> {
                    mp4Url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt() //000 10000000 
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This value is -1 with bits 2 and 7 cleared, meaning both effects and mp4Url were read
        // and no defaults are needed. For example, JSON with only text, serialNo and giftNum
        // leaves mask0 at -1 and takes the reflective path.
        if (mask0 == 0xffffff7b.toInt()) {
            return DMenuForMessage(text, iconUrl, effects, title, serialNo
                    ?: throw Util.missingProperty("serialNo", "serialNo", reader), giftNum
                    ?: throw Util.missingProperty("giftNum", "giftNum", reader), userType, mp4Url)
        } else {
            // The synthetic constructor takes the eight parameters followed by the Int mask and
            // the marker, and it substitutes the declared default for each set mask bit, for
            // example "" for effects.
            val localConstructor: Constructor<DMenuForMessage> = this.constructorRef ?:
            DMenuForMessage::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaObjectType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(text, iconUrl, effects, title, serialNo
                    ?: throw Util.missingProperty("serialNo", "serialNo", reader), giftNum
                    ?: throw Util.missingProperty("giftNum", "giftNum", reader), userType, mp4Url,
                    mask0, null)
        }
    }

    /**
     * Null values are rejected rather than written unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: DMenuForMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("iconUrl")
        stringAdapter.toJson(writer, value.iconUrl)
        writer.name("effects")
        stringAdapter.toJson(writer, value.effects)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("serialNo")
        intAdapter.toJson(writer, value.serialNo)
        writer.name("giftNum")
        intAdapter.toJson(writer, value.giftNum)
        writer.name("userType")
        nullableIntAdapter.toJson(writer, value.userType)
        writer.name("mp4Url")
        stringAdapter.toJson(writer, value.mp4Url)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DMenuForMessage").append(')')
    }
}
