/*
 * Converts LivePkContributionBean to and from a JSON object with the keys channelName,
 * contributionMap and vipSeats, handing each value to an adapter obtained from the Moshi instance.
 * fromJson records in a bit mask which keys appeared. If a key was absent, it builds the object
 * through a reflected defaults constructor, cached in constructorRef; otherwise it calls the
 * ordinary constructor. toJson writes all three keys whatever their values.
 */
package com.melnolia.mate.rtm.message

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LivePkContributionBeanJsonAdapter(moshi: Moshi) : JsonAdapter<LivePkContributionBean>() {
  /**
   * selectName returns a key's position in this list, so the cases 0, 1 and 2 in fromJson depend
   * on this order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("channelName", "contributionMap", "vipSeats")

  private val channelNameAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "channelName")

  private val contributionMapAdapter: JsonAdapter<MutableMap<String, Int>> =
      moshi.adapter<MutableMap<String, Int>>(Types.newParameterizedType(MutableMap::class.java, String::class.java,
          Int::class.javaObjectType), emptySet(), "contributionMap")

  /**
   * Values are lists of VIP seat entries keyed by string; the list type may be null, so a key
   * mapped to JSON null is kept as a null list.
   */
  private val vipSeatsAdapter: JsonAdapter<Map<String, MutableList<LivePkContributionVipSeats>?>> =
      moshi.adapter<Map<String, MutableList<LivePkContributionVipSeats>?>>(Types.newParameterizedType(MutableMap::class.java, String::class.java,
          Types.newParameterizedType(List::class.java, LivePkContributionVipSeats::class.java)),
          emptySet(), "vipSeats")

  @Volatile
  private var constructorRef: Constructor<LivePkContributionBean>? = null

  override fun fromJson(reader: JsonReader): LivePkContributionBean {
    var channelName: String? = null
    var contributionMap: MutableMap<String, Int>? = null
    var vipSeats: Map<String, MutableList<LivePkContributionVipSeats>?>? = null
    // Starts with every bit set; each key found clears its own bit, so a bit still set marks a
    // parameter whose Kotlin default must be used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          channelName = channelNameAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000001).inv()
        }
        1 -> {
          contributionMap = contributionMapAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002).inv()
        }
        2 -> {
          vipSeats = vipSeatsAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 were all cleared, so every key appeared, even if its value was
    // null. For example, if only channelName is present, mask0 stays 0xfffffffe and the else
    // branch runs.
    if (mask0 == 0xfffffff8.toInt()) {
      return LivePkContributionBean(
          channelName = channelName,
          contributionMap = contributionMap,
          vipSeats = vipSeats
      )
    } else {
      // The reflective lookup happens once and is then reused; the int parameter receives the
      // mask, and the marker is passed as null.
      val localConstructor: Constructor<LivePkContributionBean> =
          this.constructorRef ?: LivePkContributionBean::class.java.getDeclaredConstructor(String::class.java,
          Map::class.java, Map::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      return localConstructor.newInstance(
          channelName,
          contributionMap,
          vipSeats,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LivePkContributionBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channelName")
    channelNameAdapter.toJson(writer, value_.channelName)
    writer.name("contributionMap")
    contributionMapAdapter.toJson(writer, value_.contributionMap)
    writer.name("vipSeats")
    vipSeatsAdapter.toJson(writer, value_.vipSeats)
    writer.endObject()
  }

  /**
   * 44 is the exact result length: 21 characters of prefix, 22 of class name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("LivePkContributionBean").append(')') }
}
