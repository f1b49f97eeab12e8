/*
 * Converts UserTag to and from JSON with three optional keys: type, gradeNumber and content.
 * fromJson records which keys appeared in a bitmask. When every key appeared, it calls the primary
 * constructor directly. Otherwise it hands the mask to the Kotlin defaults constructor, found by
 * reflection and cached in a field shared across calls. toJson writes all three keys in a fixed
 * order using the shared Int and String adapters.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserTagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserTag>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "gradeNumber", "content")

    /**
     * Uses the boxed Integer type so that JSON null maps to a null Int rather than failing as a
     * primitive would.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "type")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "content")

    @Volatile
    private var constructorRef: Constructor<UserTag>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UserTag)"

    override fun fromJson(reader: JsonReader): UserTag {
        var type: Int? = null
        var gradeNumber: Int? = null
        var content: String? = null
        // Starts with all bits set. Bits 0, 1 and 2 stand for type, gradeNumber and content, and a
        // set bit means the key was not seen, so its default should apply.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = intAdapter.fromJson(reader)
                    // Clears the bit even when the value is JSON null, so an explicit null counts
                    // as provided.
                    mask = mask and (1.inv())
                }
                1 -> {
                    gradeNumber = intAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    content = stringAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 has only the three low bits cleared, so it means all three keys were present.
        // For example, {"type":1} leaves mask at 0xFFFFFFFE, which does not match and takes the
        // reflective path.
        if (mask == 0xFFFFFFF8.toInt()) {
            // All parameters are provided, call the primary constructor.
            return UserTag(
                    type = type,
                    gradeNumber = gradeNumber,
                    content = content
            )
        }
        // Reflectively invoke the synthetic defaults constructor.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // Looks up the constructor Kotlin generates for default parameters. Its extra Int
            // parameter carries the mask, and its marker parameter makes the signature distinct.
            // Concurrent first calls may each do the lookup before one result is cached.
            localConstructor = UserTag::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
        }
        // Bits still set in the mask make the constructor use the declared defaults for those
        // parameters. Since every default here is null, the unseen fields end up null.
        return localConstructor.newInstance(
                type,
                gradeNumber,
                content,
                mask, /* DefaultConstructorMarker */ null)
    }

    override fun toJson(writer: JsonWriter, value: UserTag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("gradeNumber")
        intAdapter.toJson(writer, value.gradeNumber)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
