/*
 * Converts MomentListResult to and from JSON with Moshi, using the element adapters built in the
 * constructor. fromJson reads "vos" and "cursor" and records which of them appeared in a bit mask.
 * When both appear, it calls the primary constructor directly. Otherwise it builds the object
 * through a reflectively found constructor, which is cached in constructorRef. toJson always
 * writes both properties.
 */
package com.melnolia.mate.home.ui.moment.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moment列表请求结果适配器
 */
class MomentListResultJsonAdapter(moshi: Moshi): JsonAdapter<MomentListResult>() {
    /**
     * selectName returns the index of the matched name here, so 0 means "vos" and 1 means
     * "cursor"; reordering these names changes which branch of fromJson reads which property.
     */
    private val options = JsonReader.Options.of(
        "vos",
        "cursor"
    )
    private val vosAdapter: JsonAdapter<List<MomentInfo>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, MomentInfo::class.java),
        emptySet(), "vos"
    )
    private val cursorAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "cursor"
    )
    @Volatile
    private var constructorRef: Constructor<MomentListResult>? = null
    override fun fromJson(reader: JsonReader): MomentListResult {
        reader.beginObject()
        var vos: List<MomentInfo> ?= null
        var cursor: String ?= null
        // Every bit starts set. For example, if only "cursor" is present, -1 and 2.inv() gives -3,
        // so bit 0 stays set and the constructor is told that vos was absent.
        var mask = -1
        while ( reader.hasNext() ) {
            when ( reader.selectName(options) ) {
                0 -> {
                    vos = vosAdapter.fromJson(reader)
                    mask = mask and 1.inv() // 清除第0位，表示已读取 vos
                }
                1 -> {
                    cursor = cursorAdapter.fromJson(reader)
                    mask = mask and 2.inv() // 清除第1位，表示已读取 cursor
                }
                -1 -> {
                    // Unknown names have their value skipped as well, so the loop resumes at the
                    // next property.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 两个属性都已读取（低两位均被清除）时直接调用主构造函数
        if (mask == -4){
            return MomentListResult(vos,  cursor)
        }

        // 存在缺省属性时，通过带默认参数掩码的合成构造函数创建
        var localConstructorRef = constructorRef

        // 创建一个数组，用于存储构造函数的参数类型
        var constructorParameterTypes: Array<Class<*>> ?=null
        if (localConstructorRef == null) {
            // The lookup signature is the two properties, then the int mask, then the marker type.
            constructorParameterTypes = arrayOf<Class<*>>(
                List::class.java,
                String::class.java,
                java.lang.Integer.TYPE, // 明确转化为基本数据类型 int
                Util.DEFAULT_CONSTRUCTOR_MARKER!! // 默认构造器的标记
            )
            localConstructorRef = MomentListResult::class.java.getDeclaredConstructor(*constructorParameterTypes)
            constructorRef = localConstructorRef
        }
        // The mask is passed unchanged, and null is passed for the marker argument.
        return localConstructorRef!!.newInstance(
            vos,  cursor, mask, null
        )
    }

    override fun toString(): String {
        return buildString(38) { append("GeneratedJsonAdapter(").append("MomentListResult").append(')') }
    }

    override fun toJson(
        writer: JsonWriter,
        value: MomentListResult?
    ) {
        // A null value cannot be written by this adapter.
        if ( value == null ){
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("vos")
        vosAdapter.toJson(writer, value.vos)
        writer.name("cursor")
        cursorAdapter.toJson(writer, value.cursor)
        writer.endObject()
    }
}
