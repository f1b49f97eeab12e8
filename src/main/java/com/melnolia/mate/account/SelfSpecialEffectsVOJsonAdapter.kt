/*
 * Converts SelfSpecialEffectsVO to and from JSON with Moshi, handing each of the nine fields to
 * its own adapter, which is obtained once from the Moshi instance. fromJson walks the object,
 * matches names by their index in options, and records in an int mask which fields appeared. When
 * all nine appear, it calls the normal constructor. Otherwise it calls Kotlin's synthetic defaults
 * constructor, which is found by reflection and cached. toJson always writes all nine names in
 * declaration order.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SelfSpecialEffectsVOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SelfSpecialEffectsVO>() {

  /**
   * Name indices here are the when branches in fromJson and the bit positions in mask: index i
   * clears bit 1 shl i, so this order must stay in step with both.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("accountInfo", "gradeInfo", "mountAndAdmissionInfo",
      "guardianInfo", "nobleInfo", "giftWallInfo", "fanClubInfo", "homeDecoration", "bubble")

  private val accountInfoAdapter: JsonAdapter<AccountInfos?> = moshi.adapter(AccountInfos::class.java,
      emptySet(), "accountInfo")

  private val gradeInfoAdapter: JsonAdapter<GradeInfo?> = moshi.adapter(GradeInfo::class.java,
      emptySet(), "gradeInfo")

  private val mountAndAdmissionInfoAdapter: JsonAdapter<MountAndAdmissionInfo?> =
      moshi.adapter(MountAndAdmissionInfo::class.java,
      emptySet(), "mountAndAdmissionInfo")

  private val guardianInfoAdapter: JsonAdapter<GuardianInfo?> = moshi.adapter(GuardianInfo::class.java,
      emptySet(), "guardianInfo")

  private val nobleInfoAdapter: JsonAdapter<NobleInfo?> = moshi.adapter(NobleInfo::class.java,
      emptySet(), "nobleInfo")

  private val giftWallInfoAdapter: JsonAdapter<GiftWallInfo?> = moshi.adapter(GiftWallInfo::class.java,
      emptySet(), "giftWallInfo")

  private val fanClubInfoAdapter: JsonAdapter<FansClubInfo?> = moshi.adapter(FansClubInfo::class.java,
      emptySet(), "fanClubInfo")

  private val homeDecorationAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "homeDecoration")

  private val bubbleAdapter: JsonAdapter<Bubble?> = moshi.adapter(Bubble::class.java,
      emptySet(), "bubble")

  @Volatile
  private var constructorCache: Constructor<SelfSpecialEffectsVO>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SelfSpecialEffectsVO").append(')') }

  override fun fromJson(reader: JsonReader): SelfSpecialEffectsVO {
    var accountInfo: AccountInfos? = null
    var gradeInfo: GradeInfo? = null
    var mountAndAdmissionInfo: MountAndAdmissionInfo? = null
    var guardianInfo: GuardianInfo? = null
    var nobleInfo: NobleInfo? = null
    var giftWallInfo: GiftWallInfo? = null
    var fanClubInfo: FansClubInfo? = null
    var homeDecoration: String? = null
    var bubble: Bubble? = null
    // All bits start set, meaning every parameter should take its default; reading a field clears
    // its bit.
    var mask: Int = -1
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown names are dropped together with their values, so extra fields do not make
          // parsing fail.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          accountInfo = accountInfoAdapter.fromJson(reader)
          mask = mask and 0x00000001.inv()
        }
        1 -> {
          gradeInfo = gradeInfoAdapter.fromJson(reader)
          mask = mask and 0x00000002.inv()
        }
        2 -> {
          mountAndAdmissionInfo = mountAndAdmissionInfoAdapter.fromJson(reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          guardianInfo = guardianInfoAdapter.fromJson(reader)
          mask = mask and 0x00000008.inv()
        }
        4 -> {
          nobleInfo = nobleInfoAdapter.fromJson(reader)
          mask = mask and 0x00000010.inv()
        }
        5 -> {
          giftWallInfo = giftWallInfoAdapter.fromJson(reader)
          mask = mask and 0x00000020.inv()
        }
        6 -> {
          fanClubInfo = fanClubInfoAdapter.fromJson(reader)
          mask = mask and 0x00000040.inv()
        }
        7 -> {
          homeDecoration = homeDecorationAdapter.fromJson(reader)
          mask = mask and 0x00000080.inv()
        }
        8 -> {
          bubble = bubbleAdapter.fromJson(reader)
          mask = mask and 0x00000100.inv()
        }

        else -> { }
      }
    }
    reader.endObject()
    // 0xfffffe00 is -1 with the low nine bits cleared, which means every field was present. For
    // example, JSON with only accountInfo and bubble leaves mask = 0xfffffefe and takes the
    // reflective branch.
    if (mask == 0xfffffe00.toInt()) {
      return SelfSpecialEffectsVO(
        accountInfo = accountInfo,
        gradeInfo = gradeInfo,
        mountAndAdmissionInfo = mountAndAdmissionInfo,
        guardianInfo = guardianInfo,
        nobleInfo = nobleInfo,
        giftWallInfo = giftWallInfo,
        fanClubInfo = fanClubInfo,
        homeDecoration = homeDecoration,
        bubble = bubble
      )
    } else {
      // The synthetic constructor takes the nine parameters, then the mask and a
      // DefaultConstructorMarker. It applies the declared default (null) for each parameter whose
      // mask bit is still set, so the values passed in those positions are ignored.
      val localConstructor: Constructor<SelfSpecialEffectsVO> = this.constructorCache ?:
          SelfSpecialEffectsVO::class.java.getDeclaredConstructor(AccountInfos::class.java,
          GradeInfo::class.java, MountAndAdmissionInfo::class.java, GuardianInfo::class.java,
          NobleInfo::class.java, GiftWallInfo::class.java, FansClubInfo::class.java,
          String::class.java, Bubble::class.java, Int::class.javaPrimitiveType!!,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
      // The trailing null fills the marker parameter, which only serves to tell the synthetic
      // signature apart.
      return localConstructor.newInstance(accountInfo, gradeInfo, mountAndAdmissionInfo, guardianInfo,
          nobleInfo, giftWallInfo, fanClubInfo, homeDecoration, bubble, mask, null)
    }
  }

  /**
   * Only a non-null value can be written; callers that need to write null must wrap the adapter
   * with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SelfSpecialEffectsVO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountInfo")
    accountInfoAdapter.toJson(writer, value_.accountInfo)
    writer.name("gradeInfo")
    gradeInfoAdapter.toJson(writer, value_.gradeInfo)
    writer.name("mountAndAdmissionInfo")
    mountAndAdmissionInfoAdapter.toJson(writer, value_.mountAndAdmissionInfo)
    writer.name("guardianInfo")
    guardianInfoAdapter.toJson(writer, value_.guardianInfo)
    writer.name("nobleInfo")
    nobleInfoAdapter.toJson(writer, value_.nobleInfo)
    writer.name("giftWallInfo")
    giftWallInfoAdapter.toJson(writer, value_.giftWallInfo)
    writer.name("fanClubInfo")
    fanClubInfoAdapter.toJson(writer, value_.fanClubInfo)
    writer.name("homeDecoration")
    homeDecorationAdapter.toJson(writer, value_.homeDecoration)
    writer.name("bubble")
    bubbleAdapter.toJson(writer, value_.bubble)
    writer.endObject()
  }
}
