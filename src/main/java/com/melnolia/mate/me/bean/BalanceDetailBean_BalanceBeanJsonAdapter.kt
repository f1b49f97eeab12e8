/*
 * Converts one balance entry between a JSON object and BalanceDetailBean.BalanceBean, where all
 * seven properties are nullable and may also be absent. fromJson records which keys it saw in a
 * bit mask. If every key appeared, it calls the constructor directly. Otherwise it calls a
 * constructor found by reflection and passes the mask, so that missing parameters take their
 * declared defaults. The reflected constructor is looked up once and then cached in
 * constructorRef.
 */
package com.melnolia.mate.me.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BalanceDetailBean_BalanceBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BalanceDetailBean.BalanceBean>() {
  /**
   * Index order sets the bit each key clears in mask0: index 0 ("changeParentType") clears bit 0,
   * and index 6 ("value") clears bit 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("changeParentType", "createTime",
      "detailInfo", "id", "logId", "operationName", "value")

  /**
   * The three integer keys, changeParentType, id and logId, share this adapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "changeParentType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "createTime")

  private val detailInfoAdapter: JsonAdapter<BalanceDetailBean.BalanceBean.DetailInfo?> =
      moshi.adapter(BalanceDetailBean.BalanceBean.DetailInfo::class.java, emptySet(), "detailInfo")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "value")

  /**
   * The field is volatile so that a constructor cached by one thread is visible to the others. Two
   * threads that race may each look it up, and the one written last is kept.
   */
  @Volatile
  private var constructorRef: Constructor<BalanceDetailBean.BalanceBean>? = null

  override fun fromJson(reader: JsonReader): BalanceDetailBean.BalanceBean {
    // The mask starts at -1, with every bit set; a set bit for a parameter means it was not
    // supplied. A key clears its bit whenever it appears, even if its value reads as null.
    var mask0 = -1
    var changeParentType: Int? = null
    var createTime: String? = null
    var detailInfo: BalanceDetailBean.BalanceBean.DetailInfo? = null
    var id: Int? = null
    var logId: Int? = null
    var operationName: String? = null
    var value: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          changeParentType = intAdapter.fromJson(reader)
          // Masking with 0xfffffffe clears only bit 0, the changeParentType bit.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          createTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          detailInfo = detailInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          id = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          logId = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          operationName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          value = doubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The low seven bits are all clear only when every key appeared. For example, if only
    // createTime is missing, mask0 is 0xffffff82 and the reflective path is taken.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters were set, invoke the constructor directly.
      return BalanceDetailBean.BalanceBean(
          changeParentType,
          createTime,
          detailInfo,
          id,
          logId,
          operationName,
          value
      )
    } else {
      // The parameter types are the seven properties, then an int for the mask, then the marker
      // type; this must match the constructor that Kotlin emits for default arguments, or the
      // lookup throws.
      val localConstructor: Constructor<BalanceDetailBean.BalanceBean> =
          this.constructorRef ?: BalanceDetailBean.BalanceBean::class.java.getDeclaredConstructor(
              Int::class.javaObjectType,
              String::class.java,
              BalanceDetailBean.BalanceBean.DetailInfo::class.java,
              Int::class.javaObjectType,
              Int::class.javaObjectType,
              String::class.java,
              Double::class.javaObjectType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The cached constructor is reused, which skips the reflective lookup on later calls.
        this.constructorRef = it
      }
      // Call the constructor with mask bits so unset parameters take their defaults
      return localConstructor.newInstance(
          changeParentType,
          createTime,
          detailInfo,
          id,
          logId,
          operationName,
          value,
          mask0,
          null
      )
    }
  }

  /**
   * All seven keys are always written, and null properties are written as JSON null; a null entry
   * as a whole throws instead.
   */
  override fun toJson(writer: JsonWriter, value: BalanceDetailBean.BalanceBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("changeParentType")
    intAdapter.toJson(writer, value.changeParentType)
    writer.name("createTime")
    nullableStringAdapter.toJson(writer, value.createTime)
    writer.name("detailInfo")
    detailInfoAdapter.toJson(writer, value.detailInfo)
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("logId")
    intAdapter.toJson(writer, value.logId)
    writer.name("operationName")
    nullableStringAdapter.toJson(writer, value.operationName)
    writer.name("value")
    doubleAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  /**
   * The capacity of 51 matches the text exactly: 21 characters, plus 29 for the class name, plus 1
   * for ')'.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("BalanceDetailBean.BalanceBean").append(')')
  }
}
