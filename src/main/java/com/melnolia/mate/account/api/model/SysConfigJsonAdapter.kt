/*
 * Converts JSON objects to and from SysConfig through Moshi. Each of the twenty properties is
 * handed to a nested adapter built once in the constructor. Reading matches keys by index against
 * options, collects values in locals, and records in a bitmask which of nine tracked parameters
 * appeared. That mask decides between a direct constructor call and a reflective call to the
 * synthetic defaults constructor, which is looked up once and then cached. Writing emits every key
 * in a fixed order.
 */
package com.melnolia.mate.account.api.model

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SysConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SysConfig>() {
  /**
   * The position of each name is the index that selectName returns, so the when branches in
   * fromJson depend on this order; inserting or reordering a name here shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ossConfig",
      "slsConfigInfo", "offlineHeart", "reconnectMinTime", "reconnectMaxTime", "gameInfo",
      "rankInfo", "expInfo", "followPopup", "arriveTab", "chatRoomHeartTime",
      "anchorCenterUrl", "customerServiceUserId", "bubbleTime", "registerInfo",
      "roomContributionTabs", "wishRuleUrl", "fanClubRuleUrl", "nobleConfigInfo",
      "dressConfigInfo")

  private val ossConfigAdapter: JsonAdapter<OSSConfig> = moshi.adapter(OSSConfig::class.java,
      emptySet(), "ossConfig")

  private val slsConfigInfoAdapter: JsonAdapter<SLSConfigInfo> =
      moshi.adapter(SLSConfigInfo::class.java, emptySet(), "slsConfigInfo")

  /**
   * One adapter serves all five Long properties, and the last argument only names the first of
   * them; stringAdapter below likewise serves all five String properties.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "offlineHeart")

  private val gameInfoAdapter: JsonAdapter<GameInfo> = moshi.adapter(GameInfo::class.java,
      emptySet(), "gameInfo")

  private val rankInfoAdapter: JsonAdapter<RankInfo> = moshi.adapter(RankInfo::class.java,
      emptySet(), "rankInfo")

  private val expInfoAdapter: JsonAdapter<ExpInfo> = moshi.adapter(ExpInfo::class.java, emptySet(),
      "expInfo")

  private val followPopupAdapter: JsonAdapter<FollowPopup> =
      moshi.adapter(FollowPopup::class.java, emptySet(), "followPopup")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "arriveTab")

  private val registerInfoAdapter: JsonAdapter<RegisterInfo> =
      moshi.adapter(RegisterInfo::class.java, emptySet(), "registerInfo")

  /**
   * Types.newParameterizedType keeps the element type, so the list adapter decodes each entry as
   * ContributionTab.
   */
  private val contributionTabsAdapter: JsonAdapter<List<ContributionTab>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContributionTab::class.java),
      emptySet(), "roomContributionTabs")

  private val nobleConfigInfoAdapter: JsonAdapter<NobleConfigInfo> =
      moshi.adapter(NobleConfigInfo::class.java, emptySet(), "nobleConfigInfo")

  private val dressConfigInfoAdapter: JsonAdapter<DressConfigInfo> =
      moshi.adapter(DressConfigInfo::class.java, emptySet(), "dressConfigInfo")

  /**
   * Holds the synthetic constructor after its first lookup so later reads skip
   * getDeclaredConstructor; Volatile makes a stored reference visible to other threads, and
   * concurrent first reads at worst repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SysConfig>? = null

  override fun fromJson(reader: JsonReader): SysConfig {
    var ossConfig: OSSConfig? = null
    var slsConfigInfo: SLSConfigInfo? = null
    var offlineHeart: Long? = null
    var reconnectMinTime: Long? = null
    var reconnectMaxTime: Long? = null
    var gameInfo: GameInfo? = null
    var rankInfo: RankInfo? = null
    var expInfo: ExpInfo? = null
    var followPopup: FollowPopup? = null
    var arriveTab: String? = null
    var chatRoomHeartTime: Long? = null
    var anchorCenterUrl: String? = null
    var customerServiceUserId: String? = null
    var bubbleTime: Long? = null
    var registerInfo: RegisterInfo? = null
    var roomContributionTabs: List<ContributionTab>? = null
    var wishRuleUrl: String? = null
    var fanClubRuleUrl: String? = null
    var nobleConfigInfo: NobleConfigInfo? = null
    var dressConfigInfo: DressConfigInfo? = null
    // Each bit of mask0 stands for the constructor parameter at the same position. Starting at -1
    // sets every bit, and reading a tracked key clears its bit, so a bit still set means that key
    // was absent. Only positions 8, 9 and 13 to 19 are tracked; the other parameters simply
    // receive null when absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is read twice, and the later value wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          ossConfig = ossConfigAdapter.fromJson(reader)

        }
        1 -> {
          slsConfigInfo = slsConfigInfoAdapter.fromJson(reader)

        }
        2 -> {
          offlineHeart = longAdapter.fromJson(reader)

        }
        3 -> {
          reconnectMinTime = longAdapter.fromJson(reader)

        }
        4 -> {
          reconnectMaxTime = longAdapter.fromJson(reader)

        }
        5 -> {
          gameInfo = gameInfoAdapter.fromJson(reader)

        }
        6 -> {
          rankInfo = rankInfoAdapter.fromJson(reader)

        }
        7 -> {
          expInfo = expInfoAdapter.fromJson(reader)

        }
        8 -> {
          followPopup = followPopupAdapter.fromJson(reader)
          // 0xfffffeff clears bit 8, the position of followPopup; each later constant clears the
          // bit equal to its branch index. The bit is cleared even when the value read is null, so
          // an explicit JSON null reaches the constructor in place of the default.
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          arriveTab = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          chatRoomHeartTime = longAdapter.fromJson(reader)

        }
        11 -> {
          anchorCenterUrl = stringAdapter.fromJson(reader)

        }
        12 -> {
          customerServiceUserId = stringAdapter.fromJson(reader)

        }
        13 -> {
          bubbleTime = longAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          registerInfo = registerInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          roomContributionTabs = contributionTabsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          wishRuleUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          fanClubRuleUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          nobleConfigInfo = nobleConfigInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          dressConfigInfo = dressConfigInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfff01cff is -1 with bits 8, 9 and 13 to 19 cleared, so this holds only when all nine
    // tracked keys appeared. If only bubbleTime is missing, mask0 is 0xfff03cff, the test fails,
    // and the reflective path runs with bit 13 still set.
    if (mask0 == 0xfff01cff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SysConfig(
          ossConfig = ossConfig,
          slsConfigInfo = slsConfigInfo,
          offlineHeart = offlineHeart,
          reconnectMinTime = reconnectMinTime,
          reconnectMaxTime = reconnectMaxTime,
          gameInfo = gameInfo,
          rankInfo = rankInfo,
          expInfo = expInfo,
          followPopup = followPopup,
          arriveTab = arriveTab,
          chatRoomHeartTime = chatRoomHeartTime,
          anchorCenterUrl = anchorCenterUrl,
          customerServiceUserId = customerServiceUserId,
          bubbleTime = bubbleTime,
          registerInfo = registerInfo,
          roomContributionTabs = roomContributionTabs,
          wishRuleUrl = wishRuleUrl,
          fanClubRuleUrl = fanClubRuleUrl,
          nobleConfigInfo = nobleConfigInfo,
          dressConfigInfo = dressConfigInfo)
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
          SysConfig::class.java.getDeclaredConstructor(OSSConfig::class.java, SLSConfigInfo::class.java,
          Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
          GameInfo::class.java, RankInfo::class.java, ExpInfo::class.java, FollowPopup::class.java,
          String::class.java, Long::class.javaObjectType, String::class.java, String::class.java,
          Long::class.javaObjectType, RegisterInfo::class.java,
          List::class.java, String::class.java, String::class.java, NobleConfigInfo::class.java,
          DressConfigInfo::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
          this.constructorRef = it
        }
      // The mask goes in the slot after the twenty properties, and the trailing null fills the
      // DefaultConstructorMarker parameter; the synthetic constructor uses the declared default
      // for every parameter whose bit is still set.
      return localConstructor.newInstance(ossConfig, slsConfigInfo, offlineHeart, reconnectMinTime,
          reconnectMaxTime, gameInfo, rankInfo, expInfo, followPopup, arriveTab, chatRoomHeartTime,
          anchorCenterUrl, customerServiceUserId, bubbleTime, registerInfo, roomContributionTabs,
          wishRuleUrl, fanClubRuleUrl, nobleConfigInfo, dressConfigInfo, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: SysConfig?) {
    // Null is rejected rather than written; a caller that must emit null needs the nullSafe
    // wrapper named in the message.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, and each value, null or not, is handed to its
    // property's adapter.
    writer.beginObject()
    writer.name("ossConfig")
    ossConfigAdapter.toJson(writer, value.ossConfig)
    writer.name("slsConfigInfo")
    slsConfigInfoAdapter.toJson(writer, value.slsConfigInfo)
    writer.name("offlineHeart")
    longAdapter.toJson(writer, value.offlineHeart)
    writer.name("reconnectMinTime")
    longAdapter.toJson(writer, value.reconnectMinTime)
    writer.name("reconnectMaxTime")
    longAdapter.toJson(writer, value.reconnectMaxTime)
    writer.name("gameInfo")
    gameInfoAdapter.toJson(writer, value.gameInfo)
    writer.name("rankInfo")
    rankInfoAdapter.toJson(writer, value.rankInfo)
    writer.name("expInfo")
    expInfoAdapter.toJson(writer, value.expInfo)
    writer.name("followPopup")
    followPopupAdapter.toJson(writer, value.followPopup)
    writer.name("arriveTab")
    stringAdapter.toJson(writer, value.arriveTab)
    writer.name("chatRoomHeartTime")
    longAdapter.toJson(writer, value.chatRoomHeartTime)
    writer.name("anchorCenterUrl")
    stringAdapter.toJson(writer, value.anchorCenterUrl)
    writer.name("customerServiceUserId")
    stringAdapter.toJson(writer, value.customerServiceUserId)
    writer.name("bubbleTime")
    longAdapter.toJson(writer, value.bubbleTime)
    writer.name("registerInfo")
    registerInfoAdapter.toJson(writer, value.registerInfo)
    writer.name("roomContributionTabs")
    contributionTabsAdapter.toJson(writer, value.roomContributionTabs)
    writer.name("wishRuleUrl")
    stringAdapter.toJson(writer, value.wishRuleUrl)
    writer.name("fanClubRuleUrl")
    stringAdapter.toJson(writer, value.fanClubRuleUrl)
    writer.name("nobleConfigInfo")
    nobleConfigInfoAdapter.toJson(writer, value.nobleConfigInfo)
    writer.name("dressConfigInfo")
    dressConfigInfoAdapter.toJson(writer, value.dressConfigInfo)
    writer.endObject()
  }

  /**
   * The capacity 31 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 9
   * for SysConfig and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("SysConfig").append(')')
    }
}
