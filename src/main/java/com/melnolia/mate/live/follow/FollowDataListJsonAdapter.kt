/*
 * Converts FollowDataList objects to and from JSON objects for Moshi. fromJson reads each known
 * key through a delegate adapter obtained from the Moshi instance and records in a bitmask which
 * keys appeared. When all twenty keys were present it builds the object through the primary
 * constructor. When any were absent it uses Kotlin's defaults constructor instead, which it finds
 * by reflection once and caches. toJson writes all twenty properties in a fixed order. The key
 * list, the when branches and the mask bits must stay in the same order.
 */
package com.melnolia.mate.live.follow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FollowDataListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FollowDataList>() {
  /**
   * selectName returns the index of a key in this list, so index n is handled by when branch n and
   * cleared from bit n of the mask; reordering or inserting a key here without updating both
   * breaks that mapping. Keys match case-sensitively, so navigatepageNums must keep its lowercase
   * p.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("endRow", "firstPage",
      "hasNextPage", "hasPreviousPage", "isFirstPage", "isLastPage", "lastPage", "list",
      "navigateFirstPage", "navigateLastPage", "navigatePages", "navigatepageNums", "nextPage",
      "pageNum", "pageSize", "pages", "prePage", "size", "startRow", "total")

  /**
   * One adapter is shared by all fourteen Int properties, although it is named after endRow.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "endRow")

  /**
   * Shared by the four Boolean properties.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasNextPage")

  /**
   * Parameterized adapter for the list of FollowData entries; each element goes through whatever
   * adapter Moshi supplies for FollowData.
   */
  private val listOfFollowDataAdapter: JsonAdapter<List<FollowData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FollowData::class.java),
      emptySet(), "list")

  private val listOfIntegerAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "navigatepageNums")

  @Volatile
  private var constructorRef: Constructor<FollowDataList>? = null

  /**
   * A key absent from the JSON leaves its local at null and its mask bit set. A key seen twice
   * keeps its last value, and clearing its bit again changes nothing.
   */
  override fun fromJson(reader: JsonReader): FollowDataList {
    var endRow: Int? = null
    var firstPage: Int? = null
    var hasNextPage: Boolean? = null
    var hasPreviousPage: Boolean? = null
    var isFirstPage: Boolean? = null
    var isLastPage: Boolean? = null
    var lastPage: Int? = null
    var list: List<FollowData>? = null
    var navigateFirstPage: Int? = null
    var navigateLastPage: Int? = null
    var navigatePages: Int? = null
    var navigatepageNums: List<Int>? = null
    var nextPage: Int? = null
    var pageNum: Int? = null
    var pageSize: Int? = null
    var pages: Int? = null
    var prePage: Int? = null
    var size: Int? = null
    var startRow: Int? = null
    var total: Int? = null
    // Each cleared bit marks a property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          endRow = intAdapter.fromJson(reader)
          // 0xfffffffe clears bit 0; each later branch clears the next bit, up to bit 19 for
          // total.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          firstPage = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          hasNextPage = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          hasPreviousPage = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          isFirstPage = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          isLastPage = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          lastPage = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          list = listOfFollowDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          navigateFirstPage = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          navigateLastPage = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          navigatePages = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          navigatepageNums = listOfIntegerAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          nextPage = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          pageNum = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          pageSize = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          pages = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          prePage = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          size = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          startRow = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          total = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        -1 -> {
          // selectName returned -1 for a key not in options, so both the name and its value,
          // including any nested object or array, are skipped to keep the reader aligned for the
          // next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits 0 to 19 are all cleared only when every key was read, which leaves the twelve upper
    // bits set: 0xfff00000. If, say, only list is missing, bit 7 stays set, mask0 is 0xfff00080
    // and the else branch runs.
    if (mask0 == 0xfff00000.toInt()) {
      return FollowDataList(
        endRow = endRow,
        firstPage = firstPage,
        hasNextPage = hasNextPage,
        hasPreviousPage = hasPreviousPage,
        isFirstPage = isFirstPage,
        isLastPage = isLastPage,
        lastPage = lastPage,
        list = list,
        navigateFirstPage = navigateFirstPage,
        navigateLastPage = navigateLastPage,
        navigatePages = navigatePages,
        navigatepageNums = navigatepageNums,
        nextPage = nextPage,
        pageNum = pageNum,
        pageSize = pageSize,
        pages = pages,
        prePage = prePage,
        size = size,
        startRow = startRow,
        total = total
      )
    } else {
      // Some properties were missing: use the synthetic defaults constructor with the mask
      val localConstructor: Constructor<FollowDataList>? = this.constructorRef
      // The parameter types mirror the primary constructor's twenty boxed types. They are followed
      // by a primitive int for the mask and the marker type that identifies Kotlin's synthetic
      // defaults constructor.
      val constructor: Constructor<FollowDataList> =
          localConstructor ?: FollowDataList::class.java.getDeclaredConstructor(
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Boolean::class.javaObjectType,
          Boolean::class.javaObjectType,
          Boolean::class.javaObjectType,
          Boolean::class.javaObjectType,
          Int::class.javaObjectType,
          List::class.java,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          List::class.java,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also {
        this.constructorRef = it
      }
      // For each set bit in mask0 the defaults constructor ignores the passed value, null here,
      // and uses that property's declared default instead; the trailing null fills the marker
      // parameter.
      return constructor.newInstance(
          endRow,
          firstPage,
          hasNextPage,
          hasPreviousPage,
          isFirstPage,
          isLastPage,
          lastPage,
          list,
          navigateFirstPage,
          navigateLastPage,
          navigatePages,
          navigatepageNums,
          nextPage,
          pageNum,
          pageSize,
          pages,
          prePage,
          size,
          startRow,
          total,
          mask0,
          null
      )
    }
  }

  /**
   * Writes the value as one object with keys in the same order as options. Null property values
   * are handed to the delegate adapters rather than skipped here.
   */
  override fun toJson(writer: JsonWriter, value_: FollowDataList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("endRow")
    intAdapter.toJson(writer, value_.endRow)
    writer.name("firstPage")
    intAdapter.toJson(writer, value_.firstPage)
    writer.name("hasNextPage")
    booleanAdapter.toJson(writer, value_.hasNextPage)
    writer.name("hasPreviousPage")
    booleanAdapter.toJson(writer, value_.hasPreviousPage)
    writer.name("isFirstPage")
    booleanAdapter.toJson(writer, value_.isFirstPage)
    writer.name("isLastPage")
    booleanAdapter.toJson(writer, value_.isLastPage)
    writer.name("lastPage")
    intAdapter.toJson(writer, value_.lastPage)
    writer.name("list")
    listOfFollowDataAdapter.toJson(writer, value_.list)
    writer.name("navigateFirstPage")
    intAdapter.toJson(writer, value_.navigateFirstPage)
    writer.name("navigateLastPage")
    intAdapter.toJson(writer, value_.navigateLastPage)
    writer.name("navigatePages")
    intAdapter.toJson(writer, value_.navigatePages)
    writer.name("navigatepageNums")
    listOfIntegerAdapter.toJson(writer, value_.navigatepageNums)
    writer.name("nextPage")
    intAdapter.toJson(writer, value_.nextPage)
    writer.name("pageNum")
    intAdapter.toJson(writer, value_.pageNum)
    writer.name("pageSize")
    intAdapter.toJson(writer, value_.pageSize)
    writer.name("pages")
    intAdapter.toJson(writer, value_.pages)
    writer.name("prePage")
    intAdapter.toJson(writer, value_.prePage)
    writer.name("size")
    intAdapter.toJson(writer, value_.size)
    writer.name("startRow")
    intAdapter.toJson(writer, value_.startRow)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }

  /**
   * A capacity of 36 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 14 for FollowDataList and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("FollowDataList").append(')') }
}
