/*
 * Converts GiftForMessage objects to and from JSON objects with Moshi. fromJson matches each key
 * against the options table and reads its value with one of five delegate adapters, which are
 * created once per adapter instance. It keeps the results in locals plus an int mask. After the
 * object closes, the mask selects either the plain constructor or a reflectively found constructor
 * cached in constructorRef. toJson writes all ten keys in the same order through the same
 * delegates.
 */
package com.melnolia.mate.rtm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GiftForMessageJsonAdapter(moshi: Moshi): JsonAdapter<GiftForMessage>() {

    /**
     * selectName returns each key's position in this list, 0 for id through 9 for quantity, and
     * the when branches in fromJson depend on that order, so the two must be reordered together.
     */
    private val options = JsonReader.Options.of(
        "id",
        "giftType",
        "iconUrl",
        "giftName",
        "giftI18N",
        "effects",
        "diamondsPrice",
        "cornerIcon",
        "mp4Url",
        "quantity"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        setOf(), "id"
    )

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        setOf(), "giftType"
    )

    /**
     * One nullable String adapter serves iconUrl, giftName, effects, cornerIcon and mp4Url; the
     * name argument only labels lookup errors.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        setOf(), "iconUrl"
    )

    private val stringMapAdapter = moshi.adapter<Map<String, String>>(
        Types.newParameterizedType(
            MutableMap::class.java,
            String::class.java,
            String::class.java
        ),
        setOf(),
        "giftI18N"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        setOf(), "quantity"
    )

    /**
     * Filled by the first fromJson call that needs the mask constructor and reused afterwards;
     * concurrent first calls may each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GiftForMessage>? = null

    /**
     * Locals start null so that, after the loop, a required key that never appeared raises
     * missingProperty, while an explicit JSON null for id or quantity raises unexpectedNull as
     * soon as it is read.
     */
    override fun fromJson(reader: JsonReader): GiftForMessage {
        var id: Long? = null
        var giftType: Int? = null
        var iconUrl: String? = null
        var giftName: String? = null
        var giftI18N: Map<String, String>? = null
        var effects: String? = null
        var diamondsPrice: Int? = null
        var cornerIcon: String? = null
        var mp4Url: String? = null
        var quantity: Int? = null
        // Bits of constructor parameters that were not read and keep their default values
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    giftType = integerAdapter.fromJson(reader)
                }
                2 -> {
                    iconUrl = stringAdapter.fromJson(reader)
                }
                3 -> {
                    giftName = stringAdapter.fromJson(reader)
                }
                4 -> {
                    giftI18N = stringMapAdapter.fromJson(reader)
                }
                5 -> {
                    effects = stringAdapter.fromJson(reader)
                }
                6 -> {
                    diamondsPrice = integerAdapter.fromJson(reader)
                }
                7 -> {
                    cornerIcon = stringAdapter.fromJson(reader)
                }
                8 -> {
                    mp4Url = stringAdapter.fromJson(reader)
                    // This is the only branch that clears a bit: 256 is bit 8, the position of
                    // mp4Url, so -1 and 256.inv() gives -257.
                    mask = mask and 256.inv()
                }
                9 -> {
                    quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity", "quantity", reader)
                }
            }
        }
        reader.endObject()
        // A mask of -257 means the mp4Url key was read, so the plain constructor runs; when mp4Url
        // was absent, the mask constructor runs instead. A missing id or quantity throws
        // missingProperty on both paths.
        if (mask == -257) {
            return GiftForMessage(
                id ?: throw Util.missingProperty("id", "id", reader),
                giftType, iconUrl, giftName, giftI18N, effects, diamondsPrice, cornerIcon, mp4Url,
                quantity ?: throw Util.missingProperty("quantity", "quantity", reader)
            )
        } else {
            // These types must match GiftForMessage's mask-taking constructor exactly: the ten
            // properties in declaration order, with primitive long for id and primitive int for
            // quantity, then the int mask and the marker type. Any mismatch throws
            // NoSuchMethodException.
            val localConstructor = constructorRef
                ?: GiftForMessage::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    MutableMap::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }
            // The mask tells that constructor which parameters to replace with their declared
            // defaults; the trailing null fills the marker slot.
            val result = localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                giftType,
                iconUrl,
                giftName,
                giftI18N,
                effects,
                diamondsPrice,
                cornerIcon,
                mp4Url,
                quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
                mask, null
            )
            return result
        }
    }

    /**
     * Null is rejected instead of written; callers must wrap the adapter with nullSafe() to handle
     * nullable values.
     */
    override fun toJson(writer: JsonWriter, value: GiftForMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null property values follow the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("giftType")
        integerAdapter.toJson(writer, value.giftType)
        writer.name("iconUrl")
        stringAdapter.toJson(writer, value.iconUrl)
        writer.name("giftName")
        stringAdapter.toJson(writer, value.giftName)
        writer.name("giftI18N")
        stringMapAdapter.toJson(writer, value.giftI18N)
        writer.name("effects")
        stringAdapter.toJson(writer, value.effects)
        writer.name("diamondsPrice")
        integerAdapter.toJson(writer, value.diamondsPrice)
        writer.name("cornerIcon")
        stringAdapter.toJson(writer, value.cornerIcon)
        writer.name("mp4Url")
        stringAdapter.toJson(writer, value.mp4Url)
        writer.name("quantity")
        intAdapter.toJson(writer, value.quantity)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GiftForMessage)".toString()
    }
}
