/*
 * Converts RankListBean to and from a JSON object by hand, accepting keys in any order and passing
 * each field to a child adapter fetched from the Moshi instance at construction. fromJson collects
 * fields into locals and records in a bit mask whether rankType appeared. It then picks either the
 * plain constructor or a cached constructor that fills in defaults. toJson always writes all four
 * keys in a fixed order.
 */
package com.melnolia.mate.home.bean

import com.melnolia.mate.home.bean.RankListBean.CharmVO
import com.melnolia.mate.home.bean.RankListBean.ChatDetailInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * moshi代码生成
 */
class RankListBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RankListBean>() {
  /**
   * The position of each name here is the case number that selectName returns in fromJson, so this
   * order must match those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("charmVOList", "chatDetailInfo",
      "rank", "rankType")

  private val charmVOListAdapter: JsonAdapter<List<CharmVO>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      CharmVO::class.java), emptySet(), "charmVOList")

  private val chatDetailInfoAdapter: JsonAdapter<ChatDetailInfo?> =
      moshi.adapter(ChatDetailInfo::class.java, emptySet(), "chatDetailInfo")

  private val rankAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "rank")

  /**
   * This adapter is for a primitive int, so a JSON null for rankType comes back as null and is
   * turned into an error in fromJson, while rank accepts null.
   */
  private val rankTypeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "rankType")

  @Volatile
  private var constructorRef: Constructor<RankListBean>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("RankListBean").append(')')
    }

  override fun fromJson(reader: JsonReader): RankListBean {
    var charmVOList: List<CharmVO>? = null
    var chatDetailInfo: ChatDetailInfo? = null
    var rank: Int? = null
    var rankType: Int = 0
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> charmVOList = this.charmVOListAdapter.fromJson(reader)
        1 -> chatDetailInfo = this.chatDetailInfoAdapter.fromJson(reader)
        2 -> rank = this.rankAdapter.fromJson(reader)
        3 -> {
          rankType = this.rankTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rankType",
              "rankType", reader)
          // $mask is inverted
          mask1 = mask1 and (8).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // mask1 is -9 only when rankType was read (-1 with the bit of value 8 cleared), so every
    // parameter has a value and the ordinary constructor fits.
    if (mask1 == -9) {
      return RankListBean(
        charmVOList,
        chatDetailInfo,
        rank,
        rankType
      )
    } else {
      // Otherwise the synthetic Kotlin constructor that takes a defaults mask and a marker is
      // looked up once and cached. The bit of value 8 left set in mask1 tells it to use rankType's
      // default of 0.
      val localConstructor = constructorRef ?: RankListBean::class.java.getDeclaredConstructor(List::class.java, 
          ChatDetailInfo::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
        charmVOList,
        chatDetailInfo,
        rank,
        rankType,
        mask1,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: RankListBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("charmVOList")
    this.charmVOListAdapter.toJson(writer, value.charmVOList)
    writer.name("chatDetailInfo")
    this.chatDetailInfoAdapter.toJson(writer, value.chatDetailInfo)
    writer.name("rank")
    this.rankAdapter.toJson(writer, value.rank)
    writer.name("rankType")
    this.rankTypeAdapter.toJson(writer, value.rankType)
    writer.endObject()
  }
}
