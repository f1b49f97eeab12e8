/*
 * Converts StatisticsItem objects to and from flat JSON objects with Moshi, using a fixed list of
 * 25 property names. Reading walks the object once and matches each name to its index in the
 * options table. It stores the value in a local and clears that index's bit in a mask. Afterwards
 * the mask decides between a direct constructor call and a reflective call to the Kotlin
 * default-arguments constructor, which is looked up once and then cached. Writing emits the same
 * names with the same per-type adapters, so the names list, the when branches, the bit positions
 * and the constructor argument order must stay aligned.
 */
package com.aldavia.boba.log.statistics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [StatisticsItem]
 */
class StatisticsItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StatisticsItem>() {

    /**
     * Each name's position is both the index selectName returns and the bit cleared in mask0.
     * Inserting or reordering a name therefore shifts every branch and bit after it; for example,
     * country is index 4 and clears 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "device_id",
        "user_id",
        "account_id",
        "gender",
        "country",
        "lang",
        "user_language",
        "user_language_script",
        "user_country",
        "os",
        "os_version",
        "version_name",
        "version_code",
        "event_time",
        "channel",
        "device_model",
        "device_brand",
        "event_id",
        "network",
        "adid",
        "env",
        "timezone",
        "event_name",
        "event_params",
        "retryCount"
    )

    // 为每个字段创建适配器
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "device_id")
    /**
     * Like the String adapter above, each adapter here is shared by every property of its type;
     * the name argument is just the first such property. In Kotlin, Long::class.java and
     * Int::class.java are the primitive long and int classes.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "account_id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "gender")

    /**
     * event_params is read and written as a map of String keys to values of any JSON type, so its
     * nested values are not checked against a fixed shape.
     */
    private val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
        emptySet(),
        "event_params"
    )

    @Volatile
    private var constructorRef: Constructor<StatisticsItem>? = null

    /**
     * Rejects a JSON null for any known property and skips unknown names. A repeated name
     * overwrites the earlier value and clears the same bit again, which has no further effect.
     */
    override fun fromJson(reader: JsonReader): StatisticsItem {
        var device_id: String? = null
        var user_id: String? = null
        // Numeric locals start at zero instead of null, so an absent number still passes a
        // non-null value into the constructor's primitive slot on the slow path.
        var account_id: Long? = 0L
        var gender: Int? = 0
        var country: String? = null
        var lang: String? = null
        var user_language: String? = null
        var user_language_script: String? = null
        var user_country: String? = null
        var os: String? = null
        var os_version: String? = null
        var version_name: String? = null
        var version_code: Int? = 0
        var event_time: Long? = 0L
        var channel: String? = null
        var device_model: String? = null
        var device_brand: String? = null
        var event_id: String? = null
        var network: String? = null
        var adid: String? = null
        var env: String? = null
        var timezone: String? = null
        var event_name: String? = null
        var event_params: Map<String, Any?>? = null
        var retryCount: Int? = 0

        // Starts with all 32 bits set. After the loop, a bit still set among 0..24 marks a
        // property that never appeared, except bits 17 and 22, which no branch clears.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            // selectName compares the next name against the prebuilt options and returns its
            // index, or -1 when the name is not in the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // On -1 the unmatched name has not been consumed, so both the name and its
                    // value are skipped to leave the reader at the next property.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null fails with an error naming the property instead of storing null;
                    // every branch below follows the same pattern.
                    device_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "device_id", "device_id", reader
                    )
                    // and-ing with the inverse of 0x1 clears bit 0, which records device_id as
                    // present.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    user_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "user_id", "user_id", reader
                    )
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    account_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "account_id", "account_id", reader
                    )
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    gender = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "gender", "gender", reader
                    )
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "country", "country", reader
                    )
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    lang = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "lang", "lang", reader
                    )
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    user_language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "user_language", "user_language", reader
                    )
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    user_language_script = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "user_language_script", "user_language_script", reader
                        )
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    user_country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "user_country", "user_country", reader
                    )
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    os = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "os", "os", reader
                    )
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    os_version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "os_version", "os_version", reader
                    )
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    version_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "version_name", "version_name", reader
                    )
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    version_code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "version_code", "version_code", reader
                    )
                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    event_time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "event_time", "event_time", reader
                    )
                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> {
                    channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "channel", "channel", reader
                    )
                    mask0 = mask0 and 0x00004000.inv()
                }
                15 -> {
                    device_model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "device_model", "device_model", reader
                    )
                    mask0 = mask0 and 0x00008000.inv()
                }
                16 -> {
                    device_brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "device_brand", "device_brand", reader
                    )
                    mask0 = mask0 and 0x00010000.inv()
                }
                // Unlike its neighbours, this branch clears no mask bit; whether event_id was
                // present is checked later by testing the local for null.
                17 -> {
                    event_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "event_id", "event_id", reader
                    )
                }
                18 -> {
                    network = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "network", "network", reader
                    )
                    mask0 = mask0 and 0x00040000.inv()
                }
                19 -> {
                    adid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "adid", "adid", reader
                    )
                    mask0 = mask0 and 0x00080000.inv()
                }
                20 -> {
                    env = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "env", "env", reader
                    )
                    mask0 = mask0 and 0x00100000.inv()
                }
                21 -> {
                    timezone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timezone", "timezone", reader
                    )
                    mask0 = mask0 and 0x00200000.inv()
                }
                // As with event_id, no bit is cleared here; a missing event_name is detected later
                // by testing the local for null.
                22 -> {
                    event_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "event_name", "event_name", reader
                    )
                }
                23 -> {
                    // event_params must be a JSON object here, and a JSON null is rejected like
                    // any other property.
                    event_params = mapAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "event_params", "event_params", reader
                    )
                    mask0 = mask0 and 0x00800000.inv()
                }
                24 -> {
                    retryCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "retryCount", "retryCount", reader
                    )
                    // Clearing 0x01000000 clears bit 24, the highest bit any property uses, which
                    // is why bit 24 is clear in 0xFE420000.
                    mask0 = mask0 and 0x01000000.inv()
                }
            }
        }
        // endObject must follow the loop so the reader is left after the closing brace for
        // whatever reads next.
        reader.endObject()

        // 所有字段都存在，直接创建对象
        if (mask0 == 0xFE420000.toInt()) {
            // Reached only when mask0 equals 0xFE420000. The high byte 0xFE keeps bits 25..31 set,
            // since no property uses them, and clears bit 24. The byte 0x42 keeps only bits 22 and
            // 17, and the low 16 bits are zero. So every property except event_id and event_name
            // was read, which justifies each !! here, while those two still get their own
            // missing-property checks.
            return StatisticsItem(
                device_id = device_id!!,
                user_id = user_id!!,
                account_id = account_id!!,
                gender = gender!!,
                country = country!!,
                lang = lang!!,
                user_language = user_language!!,
                user_language_script = user_language_script!!,
                user_country = user_country!!,
                os = os!!,
                os_version = os_version!!,
                version_name = version_name!!,
                version_code = version_code!!,
                event_time = event_time!!,
                channel = channel!!,
                device_model = device_model!!,
                device_brand = device_brand!!,
                event_id = event_id
                    ?: throw Util.missingProperty("event_id", "event_id", reader),
                network = network!!,
                adid = adid!!,
                env = env!!,
                timezone = timezone!!,
                event_name = event_name ?: throw Util.missingProperty(
                    "event_name", "event_name", reader
                ),
                event_params = event_params!!,
                retryCount = retryCount!!
            )
        }

        // 使用构造函数初始化对象（处理默认值）
        val localConstructor = constructorRef ?: run {
            // Looks up Kotlin's synthetic constructor for default arguments: the 25 property types
            // in declaration order, then an int mask and the marker type. Each primitive slot must
            // use javaPrimitiveType, or getDeclaredConstructor finds no match and throws.
            StatisticsItem::class.java.getDeclaredConstructor(
                String::class.java,      // device_id
                String::class.java,      // user_id
                Long::class.javaPrimitiveType, // account_id
                Int::class.javaPrimitiveType, // gender
                String::class.java,      // country
                String::class.java,      // lang
                String::class.java,      // user_language
                String::class.java,      // user_language_script
                String::class.java,      // user_country
                String::class.java,      // os
                String::class.java,      // os_version
                String::class.java,      // version_name
                Int::class.javaPrimitiveType, // version_code
                Long::class.javaPrimitiveType, // event_time
                String::class.java,      // channel
                String::class.java,      // device_model
                String::class.java,      // device_brand
                String::class.java,      // event_id
                String::class.java,      // network
                String::class.java,      // adid
                String::class.java,      // env
                String::class.java,      // timezone
                String::class.java,      // event_name
                Map::class.java,         // event_params
                Int::class.javaPrimitiveType, // retryCount
                Int::class.javaPrimitiveType, // mask0
                Util.DEFAULT_CONSTRUCTOR_MARKER // DefaultConstructorMarker
            ).also {
                // Cached so later slow-path reads skip the reflective lookup.
                constructorRef = it
            }
        }

        // There are 27 slots: indexes 0..24 hold property values, index 25 holds the mask and
        // index 26 holds the marker.
        val arguments = arrayOfNulls<Any>(27)
        var index = 0

        // An absent String property goes in as null here. Its mask bit is still set, which tells
        // the synthetic constructor to use that parameter's default value in place of the passed
        // one.
        arguments[index++] = device_id
        arguments[index++] = user_id
        arguments[index++] = account_id
        arguments[index++] = gender
        arguments[index++] = country
        arguments[index++] = lang
        arguments[index++] = user_language
        arguments[index++] = user_language_script
        arguments[index++] = user_country
        arguments[index++] = os
        arguments[index++] = os_version
        arguments[index++] = version_name
        arguments[index++] = version_code
        arguments[index++] = event_time
        arguments[index++] = channel
        arguments[index++] = device_model
        arguments[index++] = device_brand
        // Even on this path event_id must have appeared; if it is missing, a missing-property
        // error is thrown before anything is constructed.
        arguments[index++] = event_id ?: throw Util.missingProperty("event_id", "event_id", reader)
        arguments[index++] = network
        arguments[index++] = adid
        arguments[index++] = env
        arguments[index++] = timezone
        // The same rule holds for event_name: a missing value fails here, so the defaults
        // constructor never sees it as null.
        arguments[index++] = event_name ?: throw Util.missingProperty(
            "event_name", "event_name", reader
        )
        arguments[index++] = event_params
        arguments[index++] = retryCount
        // The mask is what lets the synthetic constructor tell absent properties, whose bits are
        // still set, from properties that were read.
        arguments[index++] = mask0
        // The marker slot is always null; its parameter only keeps the synthetic signature
        // distinct from the ordinary constructor.
        arguments[index] = null

        // Reflection unboxes the Long and Int values into the primitive parameters, and any
        // exception thrown by the constructor arrives wrapped in an InvocationTargetException.
        return localConstructor.newInstance(*arguments)
    }

    /**
     * A null value is rejected at once; a caller that needs null handling has to wrap this adapter
     * with nullSafe() so null never reaches this method.
     */
    override fun toJson(writer: JsonWriter, value: StatisticsItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes all 25 properties in the same order as the options table, with no property
        // skipped, so each name fromJson looks for is emitted.
        writer.beginObject()

        writer.name("device_id")
        stringAdapter.toJson(writer, value.device_id)

        writer.name("user_id")
        stringAdapter.toJson(writer, value.user_id)

        writer.name("account_id")
        longAdapter.toJson(writer, value.account_id)

        writer.name("gender")
        intAdapter.toJson(writer, value.gender)

        writer.name("country")
        stringAdapter.toJson(writer, value.country)

        writer.name("lang")
        stringAdapter.toJson(writer, value.lang)

        writer.name("user_language")
        stringAdapter.toJson(writer, value.user_language)

        writer.name("user_language_script")
        stringAdapter.toJson(writer, value.user_language_script)

        writer.name("user_country")
        stringAdapter.toJson(writer, value.user_country)

        writer.name("os")
        stringAdapter.toJson(writer, value.os)

        writer.name("os_version")
        stringAdapter.toJson(writer, value.os_version)

        writer.name("version_name")
        stringAdapter.toJson(writer, value.version_name)

        writer.name("version_code")
        intAdapter.toJson(writer, value.version_code)

        writer.name("event_time")
        longAdapter.toJson(writer, value.event_time)

        writer.name("channel")
        stringAdapter.toJson(writer, value.channel)

        writer.name("device_model")
        stringAdapter.toJson(writer, value.device_model)

        writer.name("device_brand")
        stringAdapter.toJson(writer, value.device_brand)

        writer.name("event_id")
        stringAdapter.toJson(writer, value.event_id)

        writer.name("network")
        stringAdapter.toJson(writer, value.network)

        writer.name("adid")
        stringAdapter.toJson(writer, value.adid)

        writer.name("env")
        stringAdapter.toJson(writer, value.env)

        writer.name("timezone")
        stringAdapter.toJson(writer, value.timezone)

        writer.name("event_name")
        stringAdapter.toJson(writer, value.event_name)

        writer.name("event_params")
        // The map goes through the same Map<String, Any?> adapter used for reading, so values of
        // any JSON type are written back as they are.
        mapAdapter.toJson(writer, value.event_params)

        writer.name("retryCount")
        intAdapter.toJson(writer, value.retryCount)

        writer.endObject()
    }

    /**
     * Capacity 36 is exactly the result's length: 21 characters for "GeneratedJsonAdapter(", 14
     * for StatisticsItem and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("StatisticsItem").append(')')
    }
}
