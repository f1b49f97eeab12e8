/*
 * Reads and writes a paginated balance-detail record as one JSON object, with twenty page fields
 * and a list of entries. The list entries and the page-number list go to the adapters the supplied
 * Moshi returns. fromJson collects each recognised key into a nullable local, then builds the
 * object only after the closing brace has been read. Every property is required and non-null: a
 * JSON null fails as soon as it is read, and an absent key fails at construction. toJson writes
 * all twenty keys back in the same order that options lists them.
 */
package com.melnolia.mate.me.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BalanceDetailBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BalanceDetailBean>() {
  /**
   * The position of each name in this list is the index that selectName returns, so the when
   * branches in fromJson depend on this order; for example "list" is index 7 and "total" is index
   * 19.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("endRow", "firstPage",
      "hasNextPage", "hasPreviousPage", "isFirstPage", "isLastPage", "lastPage", "list",
      "navigateFirstPage", "navigateLastPage", "navigatePages", "navigatepageNums",
      "nextPage", "pageNum", "pageSize", "pages", "prePage", "size", "startRow", "total")

  /**
   * One Int adapter serves all sixteen integer keys. The name passed here is one of those keys and
   * does not limit which fields the adapter may read.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "endRow")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasNextPage")

  /**
   * The element type is built with Types.newParameterizedType so that Moshi can resolve an adapter
   * for List<BalanceBean> despite generic erasure.
   */
  private val listOfBalanceBeanAdapter: JsonAdapter<List<BalanceDetailBean.BalanceBean>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BalanceDetailBean.BalanceBean::class.java), emptySet(), "list")

  /**
   * The element type must be the boxed Integer class, because a List cannot hold primitive ints.
   */
  private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Int::class.javaObjectType), emptySet(), "navigatepageNums")

  /**
   * If a key repeats, the later value overwrites the earlier one. A key that is present with a
   * null value throws during the loop, not afterwards.
   */
  override fun fromJson(reader: JsonReader): BalanceDetailBean {
    reader.beginObject()
    // Every local starts as null, which here means "not seen yet"; this is how the constructor
    // call after the loop tells whether a key was absent.
    var endRow: Int? = null
    var firstPage: Int? = null
    var hasNextPage: Boolean? = null
    var hasPreviousPage: Boolean? = null
    var isFirstPage: Boolean? = null
    var isLastPage: Boolean? = null
    var lastPage: Int? = null
    var list: List<BalanceDetailBean.BalanceBean>? = null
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
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The adapter can return null when the JSON value is a literal null; the elvis operator
        // turns that into an error naming the property and the reader's current path.
        0 -> endRow = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endRow", "endRow",
            reader)
        1 -> firstPage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstPage",
            "firstPage", reader)
        2 -> hasNextPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasNextPage",
            "hasNextPage", reader)
        3 -> hasPreviousPage = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("hasPreviousPage", "hasPreviousPage", reader)
        4 -> isFirstPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFirstPage",
            "isFirstPage", reader)
        5 -> isLastPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLastPage",
            "isLastPage", reader)
        6 -> lastPage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastPage",
            "lastPage", reader)
        7 -> list = listOfBalanceBeanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list",
            "list", reader)
        8 -> navigateFirstPage = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("navigateFirstPage", "navigateFirstPage", reader)
        9 -> navigateLastPage = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("navigateLastPage", "navigateLastPage", reader)
        10 -> navigatePages = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("navigatePages", "navigatePages", reader)
        11 -> navigatepageNums = listOfIntAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("navigatepageNums", "navigatepageNums", reader)
        12 -> nextPage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nextPage",
            "nextPage", reader)
        13 -> pageNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNum",
            "pageNum", reader)
        14 -> pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize",
            "pageSize", reader)
        15 -> pages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pages", "pages",
            reader)
        16 -> prePage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prePage",
            "prePage", reader)
        17 -> size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
            reader)
        18 -> startRow = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startRow",
            "startRow", reader)
        19 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are read past whole, including any nested object or array, so the reader
          // is positioned at the next name.
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before the required keys are checked, so a missing-property
    // error reports the path after the whole object has been read.
    reader.endObject()
    // Each remaining null here means the key never appeared, because null values were already
    // rejected in the loop. The first such key in this argument order is the one reported.
    return BalanceDetailBean(
        endRow = endRow ?: throw Util.missingProperty("endRow", "endRow", reader),
        firstPage = firstPage ?: throw Util.missingProperty("firstPage", "firstPage", reader),
        hasNextPage = hasNextPage ?: throw Util.missingProperty("hasNextPage", "hasNextPage",
            reader),
        hasPreviousPage = hasPreviousPage ?: throw Util.missingProperty("hasPreviousPage",
            "hasPreviousPage", reader),
        isFirstPage = isFirstPage ?: throw Util.missingProperty("isFirstPage", "isFirstPage",
            reader),
        isLastPage = isLastPage ?: throw Util.missingProperty("isLastPage", "isLastPage", reader),
        lastPage = lastPage ?: throw Util.missingProperty("lastPage", "lastPage", reader),
        list = list ?: throw Util.missingProperty("list", "list", reader),
        navigateFirstPage = navigateFirstPage ?: throw Util.missingProperty("navigateFirstPage",
            "navigateFirstPage", reader),
        navigateLastPage = navigateLastPage ?: throw Util.missingProperty("navigateLastPage",
            "navigateLastPage", reader),
        navigatePages = navigatePages ?: throw Util.missingProperty("navigatePages",
            "navigatePages", reader),
        navigatepageNums = navigatepageNums ?: throw Util.missingProperty("navigatepageNums",
            "navigatepageNums", reader),
        nextPage = nextPage ?: throw Util.missingProperty("nextPage", "nextPage", reader),
        pageNum = pageNum ?: throw Util.missingProperty("pageNum", "pageNum", reader),
        pageSize = pageSize ?: throw Util.missingProperty("pageSize", "pageSize", reader),
        pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
        prePage = prePage ?: throw Util.missingProperty("prePage", "prePage", reader),
        size = size ?: throw Util.missingProperty("size", "size", reader),
        startRow = startRow ?: throw Util.missingProperty("startRow", "startRow", reader),
        total = total ?: throw Util.missingProperty("total", "total", reader)
    )
  }

  /**
   * A null value throws an NPE instead of writing JSON null; callers that need nulls must wrap the
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: BalanceDetailBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name is written just before its value, and the keys come out in the same order as the
    // options list.
    writer.beginObject()
    writer.name("endRow")
    intAdapter.toJson(writer, value.endRow)
    writer.name("firstPage")
    intAdapter.toJson(writer, value.firstPage)
    writer.name("hasNextPage")
    booleanAdapter.toJson(writer, value.hasNextPage)
    writer.name("hasPreviousPage")
    booleanAdapter.toJson(writer, value.hasPreviousPage)
    writer.name("isFirstPage")
    booleanAdapter.toJson(writer, value.isFirstPage)
    writer.name("isLastPage")
    booleanAdapter.toJson(writer, value.isLastPage)
    writer.name("lastPage")
    intAdapter.toJson(writer, value.lastPage)
    writer.name("list")
    listOfBalanceBeanAdapter.toJson(writer, value.list)
    writer.name("navigateFirstPage")
    intAdapter.toJson(writer, value.navigateFirstPage)
    writer.name("navigateLastPage")
    intAdapter.toJson(writer, value.navigateLastPage)
    writer.name("navigatePages")
    intAdapter.toJson(writer, value.navigatePages)
    writer.name("navigatepageNums")
    listOfIntAdapter.toJson(writer, value.navigatepageNums)
    writer.name("nextPage")
    intAdapter.toJson(writer, value.nextPage)
    writer.name("pageNum")
    intAdapter.toJson(writer, value.pageNum)
    writer.name("pageSize")
    intAdapter.toJson(writer, value.pageSize)
    writer.name("pages")
    intAdapter.toJson(writer, value.pages)
    writer.name("prePage")
    intAdapter.toJson(writer, value.prePage)
    writer.name("size")
    intAdapter.toJson(writer, value.size)
    writer.name("startRow")
    intAdapter.toJson(writer, value.startRow)
    writer.name("total")
    intAdapter.toJson(writer, value.total)
    writer.endObject()
  }

  /**
   * The capacity of 39 matches the text exactly: 21 characters for "GeneratedJsonAdapter(", plus
   * 17 for "BalanceDetailBean", plus 1 for ')'.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BalanceDetailBean").append(')')
  }
}
