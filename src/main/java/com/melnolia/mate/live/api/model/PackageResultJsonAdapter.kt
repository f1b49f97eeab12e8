/*
 * Converts PackageResult to and from JSON objects that use the twenty keys listed in options. It
 * uses one nested adapter per value type: boxed Int, boxed Boolean, list of Gift and list of boxed
 * Int. fromJson reads the keys in any order into locals and records each key it sees by clearing
 * that key's bit in mask0. If every key was present it calls the plain constructor; otherwise it
 * calls a cached reflective constructor that fills declared defaults for the missing keys. toJson
 * writes the same twenty names in the order of options, and the only mutable field is the lazily
 * cached constructor.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PackageResultJsonAdapter(moshi: Moshi) : JsonAdapter<PackageResult>() {
  /**
   * The index of each name here is what selectName returns for it, and also its bit in mask0 and
   * its resultN local. Reordering or inserting a name must therefore be mirrored in the when
   * branches, the constructor argument order and the final mask check.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("endRow", "firstPage",
      "hasNextPage", "hasPreviousPage", "isFirstPage", "isLastPage", "lastPage", "list",
      "navigateFirstPage", "navigateLastPage", "navigatePages", "navigatepageNums", "nextPage",
      "pageNum", "pageSize", "pages", "prePage", "size", "startRow", "total")

  /**
   * This one instance is reused for every Int property, not only endRow; the name argument only
   * labels the property in Moshi's error messages.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "endRow")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasNextPage")

  private val giftListAdapter: JsonAdapter<List<Gift>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Gift::class.java), emptySet(), "list")

  private val intListAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Int::class.javaObjectType), emptySet(), "navigatepageNums")

  @Volatile
  private var constructorRef: Constructor<PackageResult>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PackageResult").append(')') }

  override fun fromJson(reader: JsonReader): PackageResult {
    var result0: Int? = null
    var result1: Int? = null
    var result2: Boolean? = null
    var result3: Boolean? = null
    var result4: Boolean? = null
    var result5: Boolean? = null
    var result6: Int? = null
    var result7: List<Gift>? = null
    var result8: Int? = null
    var result9: Int? = null
    var result10: Int? = null
    var result11: List<Int>? = null
    var result12: Int? = null
    var result13: Int? = null
    var result14: Int? = null
    var result15: Int? = null
    var result16: Int? = null
    var result17: Int? = null
    var result18: Int? = null
    var result19: Int? = null
    // All 32 bits start set, and a bit i still set after the loop means key i never appeared. Bits
    // 20 to 31 always stay set because no key maps to them.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options. A repeated key simply overwrites the
      // earlier value.
      when (reader.selectName(options)) {
      0 -> {
        // A JSON null here still clears bit 0, so the field becomes null rather than taking its
        // declared default.
        result0 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 0).inv()
      }
      1 -> {
        result1 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 1).inv()
      }
      2 -> {
        result2 = booleanAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 2).inv()
      }
      3 -> {
        result3 = booleanAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 3).inv()
      }
      4 -> {
        result4 = booleanAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 4).inv()
      }
      5 -> {
        result5 = booleanAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 5).inv()
      }
      6 -> {
        result6 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 6).inv()
      }
      7 -> {
        result7 = giftListAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 7).inv()
      }
      8 -> {
        result8 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 8).inv()
      }
      9 -> {
        result9 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 9).inv()
      }
      10 -> {
        result10 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 10).inv()
      }
      11 -> {
        result11 = intListAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 11).inv()
      }
      12 -> {
        result12 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 12).inv()
      }
      13 -> {
        result13 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 13).inv()
      }
      14 -> {
        result14 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 14).inv()
      }
      15 -> {
        result15 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 15).inv()
      }
      16 -> {
        result16 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 16).inv()
      }
      17 -> {
        result17 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 17).inv()
      }
      18 -> {
        result18 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 18).inv()
      }
      19 -> {
        result19 = intAdapter.fromJson(reader)
        mask0 = mask0 and (1 shl 19).inv()
      }
      -1 -> {
        // Unknown names and their values, including nested objects or arrays, are consumed so the
        // loop can move on to the next name.
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // The right side equals 0xFFF00000, so the fast path runs only when all twenty low bits were
    // cleared. For example, if "total" is absent, bit 19 stays set, mask0 is 0xFFF80000 and the
    // reflective branch runs.
    if (mask0 == 0.inv() and 0xFFF00000.toInt()) {
      return PackageResult(
        endRow = result0,
        firstPage = result1,
        hasNextPage = result2,
        hasPreviousPage = result3,
        isFirstPage = result4,
        isLastPage = result5,
        lastPage = result6,
        list = result7,
        navigateFirstPage = result8,
        navigateLastPage = result9,
        navigatePages = result10,
        navigatepageNums = result11,
        nextPage = result12,
        pageNum = result13,
        pageSize = result14,
        pages = result15,
        prePage = result16,
        size = result17,
        startRow = result18,
        total = result19
      )
    } else {
      // This is Kotlin's synthetic default-argument constructor. It takes the twenty values, then
      // the mask, in which a set bit makes that parameter use its default, then a marker passed as
      // null.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
      PackageResult::class.java.getDeclaredConstructor(java.lang.Integer::class.java,
          java.lang.Integer::class.java,
          java.lang.Boolean::class.java,
          java.lang.Boolean::class.java,
          java.lang.Boolean::class.java,
          java.lang.Boolean::class.java,
          java.lang.Integer::class.java,
          List::class.java,
          java.lang.Integer::class.java,
          java.lang.Integer::class.java,
          java.lang.Integer::class.java,
          List::class.java,
          java.lang.Integer::class.java,
          java.lang.Integer::class.java,
          java.lang.Integer::class.java,
          java.lang.Integer::class.java,
          java.lang.Integer::class.java,
          java.lang.Integer::class.java,
          java.lang.Integer::class.java,
          java.lang.Integer::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Arguments for missing keys are null here, but the constructor replaces them with defaults
      // because their mask bits are set.
      return localConstructor.newInstance(result0, result1, result2, result3, result4, result5,
          result6, result7, result8, result9, result10, result11, result12, result13, result14,
          result15, result16, result17, result18, result19, mask0, null)
    }
  }

  /**
   * To write null values, the adapter must be wrapped with nullSafe(). Every property name is
   * written, and whether a null one appears in the output depends on the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value_: PackageResult?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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
    giftListAdapter.toJson(writer, value_.list)
    writer.name("navigateFirstPage")
    intAdapter.toJson(writer, value_.navigateFirstPage)
    writer.name("navigateLastPage")
    intAdapter.toJson(writer, value_.navigateLastPage)
    writer.name("navigatePages")
    intAdapter.toJson(writer, value_.navigatePages)
    writer.name("navigatepageNums")
    intListAdapter.toJson(writer, value_.navigatepageNums)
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
}
