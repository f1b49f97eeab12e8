/*
 * Reads and writes FollowLiveBean as a JSON object with the keys status and info, passing each
 * value to an adapter obtained from Moshi. While reading, a bit mask records which keys appeared.
 * If both keys appeared, the primary constructor is called. Otherwise a cached defaults
 * constructor receives the mask, so any missing property takes its declared default. Writing emits
 * both keys even when their values are null.
 */
package com.melnolia.mate.live.core.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FollowLiveBeanJsonAdapter(moshi: Moshi) : JsonAdapter<FollowLiveBean>() {
    /**
     * Index order matters: selectName returns 0 for status and 1 for info, which matches the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "info")
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "status")
    private val nullableLivesListBeanAdapter: JsonAdapter<LivesListBean?> =
        moshi.adapter(LivesListBean::class.java, emptySet(), "info")

    @Volatile
    private var constructorRef: Constructor<FollowLiveBean>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("FollowLiveBean").append(')')
    }

    override fun fromJson(reader: JsonReader): FollowLiveBean {
        var status: Int? = null
        var info: LivesListBean? = null
        // All bits start set, and each key found clears its own bit: bit 0 tracks status and bit 1
        // tracks info.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = intAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    info = nullableLivesListBeanAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Keys not in options give -1, and both the name and its value are consumed so
                    // the loop can continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with its two lowest bits cleared, meaning both keys were present; if only
        // status is present, the mask is -2 and the else branch runs.
        if (mask0 == -4) {
            return FollowLiveBean(
                status = status,
                info = info
            )
        } else {
            // Synthetic defaults constructor, looked up once and cached
            val localConstructor: Constructor<FollowLiveBean> = this.constructorRef
                ?: FollowLiveBean::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, LivesListBean::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Set bits in mask0 tell this constructor which parameters to replace with their
            // defaults; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                status,
                info,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FollowLiveBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("info")
        nullableLivesListBeanAdapter.toJson(writer, value.info)
        writer.endObject()
    }
}
