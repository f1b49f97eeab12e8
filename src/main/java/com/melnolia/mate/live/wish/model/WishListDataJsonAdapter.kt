/*
 * Converts WishListData to and from a JSON object with the keys wishListVOS, wishGuardianVO and
 * refreshTimeSeconds, passing each value to a nested Moshi adapter built once in the constructor.
 * Reading gathers the three values into locals and records in a bit mask which keys appeared. It
 * then builds the object either by a direct call or, when a key was absent, through a cached
 * reflective constructor that fills the gaps with Kotlin defaults. Writing emits all three keys in
 * a fixed order.
 */
package com.melnolia.mate.live.wish.model

import com.melnolia.mate.live.api.model.WishUserInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WishListDataJsonAdapter(moshi: Moshi) : JsonAdapter<WishListData>() {
   /**
    * The index order here is what selectName returns, so branches 0, 1 and 2 in fromJson must stay
    * in step with it.
    */
   private val options: JsonReader.Options =
      JsonReader.Options.of("wishListVOS", "wishGuardianVO", "refreshTimeSeconds")

   private val nullableListOfWishListItemAdapter:
       JsonAdapter<MutableList<WishListItem>?> =
      moshi.adapter<MutableList<WishListItem>?>(Types.newParameterizedType(MutableList::class.java, WishListItem::class.java), emptySet(), "wishListVOS")

   private val nullableWishUserInfoAdapter: JsonAdapter<WishUserInfo?> =
      moshi.adapter<WishUserInfo?>(WishUserInfo::class.java, emptySet(), "wishGuardianVO")

   private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "refreshTimeSeconds")

   @Volatile
   private var constructorRef: Constructor<WishListData>? = null

   override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("WishListData").append(')')
   }

   override fun fromJson(reader: JsonReader): WishListData {
      reader.beginObject()
      var tmpWishListVOS: MutableList<WishListItem>? = null
      var tmpWishGuardianVO: WishUserInfo? = null
      var tmpRefreshTimeSeconds: Long? = null
      // Starts with every bit set, and each key read clears its own bit (1, 2 or 3); a bit still
      // set tells the default constructor to use that parameter's default.
      var mask0 = -1
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            0 -> {
               tmpWishListVOS = nullableListOfWishListItemAdapter.fromJson(reader)
               mask0 = mask0 and 0xfffffffd.toInt()
            }
            1 -> {
               tmpWishGuardianVO = nullableWishUserInfoAdapter.fromJson(reader)
               mask0 = mask0 and 0xfffffffb.toInt()
            }
            2 -> {
               tmpRefreshTimeSeconds = nullableLongAdapter.fromJson(reader)
               mask0 = mask0 and 0xfffffff7.toInt()
            }
            -1 -> {
               // Unknown name, skip it.
               reader.skipName()
               reader.skipValue()
            }
         }
      }
      reader.endObject()
      // All three keys present clear bits 1 to 3 of -1, giving 0xfffffff1; bit 0, for the leading
      // String parameter, stays set, and this call also leaves that parameter to its default.
      if (mask0 == 0xfffffff1.toInt()) {
         // All parameters with defaults are set, invoke the constructor directly
         return WishListData(
          wishListVOS = tmpWishListVOS,
          wishGuardianVO = tmpWishGuardianVO,
          refreshTimeSeconds = tmpRefreshTimeSeconds
         )
      }
      // With only wishListVOS present the mask is 0xfffffffd, so this path runs and bits 2 and 3
      // make the missing fields take defaults; the lookup is cached, and a race between threads
      // only repeats it.
      val localConstructor: Constructor<WishListData> = this.constructorRef ?:
          WishListData::class.java.getDeclaredConstructor(String::class.java, MutableList::class.java,
          WishUserInfo::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(null, tmpWishListVOS, tmpWishGuardianVO, tmpRefreshTimeSeconds,
          mask0, null)
   }

   override fun toJson(writer: JsonWriter, value: WishListData?) {
      if (value == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("wishListVOS")
      nullableListOfWishListItemAdapter.toJson(writer, value.wishListVOS?.toMutableList())
      writer.name("wishGuardianVO")
      nullableWishUserInfoAdapter.toJson(writer, value.wishGuardianVO)
      writer.name("refreshTimeSeconds")
      nullableLongAdapter.toJson(writer, value.refreshTimeSeconds)
      writer.endObject()
   }
}
