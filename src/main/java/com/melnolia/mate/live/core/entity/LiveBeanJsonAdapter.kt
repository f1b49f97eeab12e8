/*
 * Converts LiveBean objects to and from JSON objects with Moshi, using the 51 keys listed in
 * options. Reading walks the object once and hands each known key's value to a per-type delegate
 * adapter, which the constructor resolves from the Moshi instance. Each key read also clears one
 * bit in one of two Int masks. If every key was seen, the primary constructor is called directly;
 * otherwise a defaults constructor, found by reflection, receives the masks so that missing keys
 * take LiveBean's declared defaults. Writing emits all 51 keys in the same order through the same
 * delegates.
 */
package com.melnolia.mate.live.core.entity

import com.melnolia.mate.account.ChargingStandard
import com.melnolia.mate.account.CoverImage
import com.melnolia.mate.account.ParentTag
import com.melnolia.mate.account.SelfSpecialEffectsVO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Uses the Moshi instance only to resolve the delegate adapters once, at construction. Apart from
 * those delegates, the only state it keeps is the cached constructor, so one instance can serve
 * repeated reads and writes.
 */
class LiveBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LiveBean>() {
  /**
   * selectName returns a name's position in this list. fromJson maps positions 0–31 to bits 0–31
   * of mask0 and positions 32–50 to bits 0–18 of mask1. Inserting or reordering a name shifts
   * every later index, when branch and bit, so all of these must change together with both
   * constructor parameter lists.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountId",
      "age", "alreadyRecharge", "avatarUrl", "balance", "birthDay", "blackIds",
      "businessCodes", "callVideo", "countryShow", "coverImages", "coverUrl",
      "gender", "giftCommission", "haveBlack", "haveTop", "height", "judgeVIP",
      "laLoginTime", "level", "levelName", "lineStatus", "lineStatusName",
      "liveBackgrounds", "loginType", "mateTag", "mobileCountry", "mobilePhone",
      "nickName", "occupation", "playUrl", "remarks", "roomName", "roomNumber",
      "roomPk", "roomTitle", "roomType", "selfSpecialEffectsVO", "standard",
      "topIds", "userId", "userType", "video", "videoCommission", "voice",
      "voiceCommission", "weight", "words", "wordsCommission", "wordsImage",
      "isPlay")

  /**
   * Shared by every String-typed key, such as accountId, avatarUrl and nickName. The last argument
   * names only the first property that uses it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accountId")

  /**
   * javaObjectType asks for the boxed Integer, whose standard Moshi adapter accepts a JSON null
   * and yields null instead of failing. Every Int property reuses this one adapter.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "age")

  /**
   * Also boxed, so a JSON null reads as null. It is shared by alreadyRecharge, haveBlack, haveTop,
   * judgeVIP, roomPk and isPlay.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "alreadyRecharge")

  /**
   * Serves both blackIds and topIds.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "blackIds")

  /**
   * The element type is the boxed Integer, matching how a List<Int> holds its elements at runtime.
   */
  private val listOfIntegerAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Integer::class.javaObjectType),
      emptySet(), "businessCodes")

  /**
   * Serves both coverImages and liveBackgrounds.
   */
  private val listOfCoverImageAdapter: JsonAdapter<List<CoverImage>> = moshi.adapter(Types.newParameterizedType(List::class.java, CoverImage::class.java),
      emptySet(), "coverImages")

  /**
   * Used only for mateTag.
   */
  private val listOfParentTagAdapter: JsonAdapter<List<ParentTag>> = moshi.adapter(Types.newParameterizedType(List::class.java, ParentTag::class.java),
      emptySet(), "mateTag")

  /**
   * Nested object. How its fields are read and written is decided by whatever adapter Moshi
   * supplies for SelfSpecialEffectsVO.
   */
  private val selfSpecialEffectsVOAdapter: JsonAdapter<SelfSpecialEffectsVO> = moshi.adapter(SelfSpecialEffectsVO::class.java,
      emptySet(), "selfSpecialEffectsVO")

  /**
   * Nested object for the standard key, handled by the adapter Moshi supplies for
   * ChargingStandard.
   */
  private val chargingStandardAdapter: JsonAdapter<ChargingStandard> = moshi.adapter(ChargingStandard::class.java,
      emptySet(), "standard")

  // Cached defaults constructor, used when some properties are missing from the JSON.
  @Volatile
  private var constructorRef: Constructor<LiveBean>? = null

  /**
   * Expects the reader to sit at the start of a JSON object and consumes exactly that object,
   * leaving the reader after its closing brace. Errors from beginObject or from any delegate, such
   * as a wrong token type, propagate as exceptions, and no partial LiveBean is returned.
   */
  override fun fromJson(reader: JsonReader): com.melnolia.mate.live.core.entity.LiveBean {
    // Each bit marks a property not yet read; cleared bits tell the defaults constructor what was present.
    var mask0 = -1
    // Covers indices 32–50. Only its low 19 bits are ever cleared, so a complete read ends at
    // 0xfff80000, not at 0.
    var mask1 = -1
    // Every local starts as null. A key that never appears stays null here, but its still-set bit
    // makes the defaults constructor replace that null with the declared default. A key present
    // with JSON null clears its bit, so the null is kept.
    var accountId: String? = null
    var age: Int? = null
    var alreadyRecharge: Boolean? = null
    var avatarUrl: String? = null
    var balance: Int? = null
    var birthDay: String? = null
    var blackIds: List<String>? = null
    var businessCodes: List<Int>? = null
    var callVideo: String? = null
    var countryShow: String? = null
    var coverImages: List<CoverImage>? = null
    var coverUrl: String? = null
    var gender: Int? = null
    var giftCommission: Int? = null
    var haveBlack: Boolean? = null
    var haveTop: Boolean? = null
    var height: Int? = null
    var judgeVIP: Boolean? = null
    var laLoginTime: String? = null
    var level: Int? = null
    var levelName: String? = null
    var lineStatus: Int? = null
    var lineStatusName: String? = null
    var liveBackgrounds: List<CoverImage>? = null
    var loginType: Int? = null
    var mateTag: List<ParentTag>? = null
    var mobileCountry: String? = null
    var mobilePhone: String? = null
    var nickName: String? = null
    var occupation: Int? = null
    var playUrl: String? = null
    var remarks: String? = null
    var roomName: String? = null
    var roomNumber: Int? = null
    var roomPk: Boolean? = null
    var roomTitle: String? = null
    var roomType: Int? = null
    var selfSpecialEffectsVO: SelfSpecialEffectsVO? = null
    var standard: ChargingStandard? = null
    var topIds: List<String>? = null
    var userId: String? = null
    var userType: Int? = null
    var video: Int? = null
    var videoCommission: Int? = null
    var voice: Int? = null
    var voiceCommission: Int? = null
    var weight: Int? = null
    var words: Int? = null
    var wordsCommission: Int? = null
    var wordsImage: Int? = null
    var isPlay: Boolean? = null
    // Throws if the next token is not the start of an object, so arrays or primitives at the top
    // level are rejected.
    reader.beginObject()
    while (reader.hasNext()) {
      // Yields the matching index in options, or -1 for an unknown name. A repeated key overwrites
      // the earlier value, and clearing a bit that is already clear changes nothing.
      when (reader.selectName(options)) {
        0 -> {
          accountId = stringAdapter.fromJson(reader)
          // Example: (1 shl 0).inv() is all ones except bit 0, so mask0 goes from -1 to -2. Each
          // branch below clears only its own bit in the same way.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          age = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          alreadyRecharge = booleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          avatarUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          balance = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          birthDay = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          blackIds = listOfStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          businessCodes = listOfIntegerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          callVideo = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          countryShow = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        // coverImages, index 10, and liveBackgrounds, index 23, go through the same list adapter.
        10 -> {
          coverImages = listOfCoverImageAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          coverUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          gender = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          giftCommission = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          haveBlack = booleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          haveTop = booleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          height = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          judgeVIP = booleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        18 -> {
          laLoginTime = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 18).inv()
        }
        19 -> {
          level = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 19).inv()
        }
        20 -> {
          levelName = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 20).inv()
        }
        21 -> {
          lineStatus = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 21).inv()
        }
        22 -> {
          lineStatusName = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 22).inv()
        }
        23 -> {
          liveBackgrounds = listOfCoverImageAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 23).inv()
        }
        24 -> {
          loginType = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 24).inv()
        }
        25 -> {
          mateTag = listOfParentTagAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 25).inv()
        }
        26 -> {
          mobileCountry = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 26).inv()
        }
        27 -> {
          mobilePhone = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 27).inv()
        }
        28 -> {
          nickName = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 28).inv()
        }
        29 -> {
          occupation = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 29).inv()
        }
        30 -> {
          playUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 30).inv()
        }
        31 -> {
          remarks = stringAdapter.fromJson(reader)
          // Bit 31 is the sign bit. 1 shl 31 is Int.MIN_VALUE and its inverse is Int.MAX_VALUE, so
          // after this step mask0 is non-negative, and it reaches 0 once all 32 of the first keys
          // are read.
          mask0 = mask0 and (1 shl 31).inv()
        }
        32 -> {
          roomName = stringAdapter.fromJson(reader)
          // From index 32 on, bits go into mask1 at index minus 32, so roomName, index 32, is bit
          // 0.
          mask1 = mask1 and (1 shl 0).inv()
        }
        33 -> {
          roomNumber = integerAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 1).inv()
        }
        34 -> {
          roomPk = booleanAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 2).inv()
        }
        35 -> {
          roomTitle = stringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 3).inv()
        }
        36 -> {
          roomType = integerAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 4).inv()
        }
        // Shares no adapter with any other key; the value may be a whole nested object.
        37 -> {
          selfSpecialEffectsVO = selfSpecialEffectsVOAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 5).inv()
        }
        38 -> {
          standard = chargingStandardAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 6).inv()
        }
        39 -> {
          topIds = listOfStringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 7).inv()
        }
        40 -> {
          userId = stringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 8).inv()
        }
        41 -> {
          userType = integerAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 9).inv()
        }
        42 -> {
          video = integerAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 10).inv()
        }
        43 -> {
          videoCommission = integerAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 11).inv()
        }
        44 -> {
          voice = integerAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 12).inv()
        }
        45 -> {
          voiceCommission = integerAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 13).inv()
        }
        46 -> {
          weight = integerAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 14).inv()
        }
        47 -> {
          words = integerAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 15).inv()
        }
        48 -> {
          wordsCommission = integerAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 16).inv()
        }
        49 -> {
          wordsImage = integerAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 17).inv()
        }
        50 -> {
          isPlay = booleanAdapter.fromJson(reader)
          // isPlay, index 50, is bit 18 of mask1, the highest bit ever cleared. Bits 19–31 stay
          // set, which is why the full-read test compares against 0xfff80000.
          mask1 = mask1 and (1 shl 18).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the whole value, including any nested object or array, so the loop resumes at
          // the next key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace that made hasNext return false; after this the reader is
    // positioned past the object.
    reader.endObject()
    // Example: JSON with every key except isPlay leaves mask0 at 0 and mask1 at 0xfff80000 or (1
    // shl 18), which is 0xfffc0000. The test then fails and the defaults path runs. An empty
    // object leaves both masks at -1.
    if (mask0 == 0 && mask1 == 0xfff80000.toInt()) {
      // Every property was present, so the primary constructor can be called directly.
      return LiveBean(
          accountId = accountId,
          age = age,
          alreadyRecharge = alreadyRecharge,
          avatarUrl = avatarUrl,
          balance = balance,
          birthDay = birthDay,
          blackIds = blackIds,
          businessCodes = businessCodes,
          callVideo = callVideo,
          countryShow = countryShow,
          coverImages = coverImages,
          coverUrl = coverUrl,
          gender = gender,
          giftCommission = giftCommission,
          haveBlack = haveBlack,
          haveTop = haveTop,
          height = height,
          judgeVIP = judgeVIP,
          laLoginTime = laLoginTime,
          level = level,
          levelName = levelName,
          lineStatus = lineStatus,
          lineStatusName = lineStatusName,
          liveBackgrounds = liveBackgrounds,
          loginType = loginType,
          mateTag = mateTag,
          mobileCountry = mobileCountry,
          mobilePhone = mobilePhone,
          nickName = nickName,
          occupation = occupation,
          playUrl = playUrl,
          remarks = remarks,
          roomName = roomName,
          roomNumber = roomNumber,
          roomPk = roomPk,
          roomTitle = roomTitle,
          roomType = roomType,
          selfSpecialEffectsVO = selfSpecialEffectsVO,
          standard = standard,
          topIds = topIds,
          userId = userId,
          userType = userType,
          video = video,
          videoCommission = videoCommission,
          voice = voice,
          voiceCommission = voiceCommission,
          weight = weight,
          words = words,
          wordsCommission = wordsCommission,
          wordsImage = wordsImage,
          isPlay = isPlay
      )
    }
    // Finds LiveBean's defaults constructor by its exact parameter types: the 51 property types in
    // declaration order, then two primitive int masks, then the marker class. If a LiveBean
    // property is added, removed, reordered or retyped, this list must match or the lookup throws
    // NoSuchMethodException. The result is kept in constructorRef, so the lookup runs only on the
    // first read with a missing key. Two threads racing here each store an equivalent Constructor.
    val localConstructor: Constructor<LiveBean> = this.constructorRef
        ?: LiveBean::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            List::class.java,
            List::class.java,
            String::class.java,
            String::class.java,
            List::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            List::class.java,
            Int::class.javaObjectType,
            List::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            SelfSpecialEffectsVO::class.java,
            ChargingStandard::class.java,
            List::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // Arguments follow the lookup order. In mask0 and mask1 a set bit means "use the default" for
    // that parameter, and the final null fills the marker slot. An exception thrown inside
    // LiveBean's constructor arrives wrapped by reflection, not as its own type.
    return localConstructor.newInstance(
        accountId,
        age,
        alreadyRecharge,
        avatarUrl,
        balance,
        birthDay,
        blackIds,
        businessCodes,
        callVideo,
        countryShow,
        coverImages,
        coverUrl,
        gender,
        giftCommission,
        haveBlack,
        haveTop,
        height,
        judgeVIP,
        laLoginTime,
        level,
        levelName,
        lineStatus,
        lineStatusName,
        liveBackgrounds,
        loginType,
        mateTag,
        mobileCountry,
        mobilePhone,
        nickName,
        occupation,
        playUrl,
        remarks,
        roomName,
        roomNumber,
        roomPk,
        roomTitle,
        roomType,
        selfSpecialEffectsVO,
        standard,
        topIds,
        userId,
        userType,
        video,
        videoCommission,
        voice,
        voiceCommission,
        weight,
        words,
        wordsCommission,
        wordsImage,
        isPlay,
        mask0,
        mask1,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Writes every property, whether it holds a value or null. When the writer's serializeNulls is
   * off, Moshi drops any name whose value is written as null, so null properties may not appear in
   * the output.
   */
  override fun toJson(writer: JsonWriter, value_: com.melnolia.mate.live.core.entity.LiveBean?) {
    // A null LiveBean is rejected here; callers that need null support wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Key names here are literal strings, separate from options, so renaming a key means changing
    // both places. The write order matches the options order.
    writer.beginObject()
    writer.name("accountId")
    stringAdapter.toJson(writer, value_.accountId)
    writer.name("age")
    integerAdapter.toJson(writer, value_.age)
    writer.name("alreadyRecharge")
    booleanAdapter.toJson(writer, value_.alreadyRecharge)
    writer.name("avatarUrl")
    stringAdapter.toJson(writer, value_.avatarUrl)
    writer.name("balance")
    integerAdapter.toJson(writer, value_.balance)
    writer.name("birthDay")
    stringAdapter.toJson(writer, value_.birthDay)
    writer.name("blackIds")
    listOfStringAdapter.toJson(writer, value_.blackIds)
    writer.name("businessCodes")
    listOfIntegerAdapter.toJson(writer, value_.businessCodes)
    writer.name("callVideo")
    stringAdapter.toJson(writer, value_.callVideo)
    writer.name("countryShow")
    stringAdapter.toJson(writer, value_.countryShow)
    writer.name("coverImages")
    listOfCoverImageAdapter.toJson(writer, value_.coverImages)
    writer.name("coverUrl")
    stringAdapter.toJson(writer, value_.coverUrl)
    writer.name("gender")
    integerAdapter.toJson(writer, value_.gender)
    writer.name("giftCommission")
    integerAdapter.toJson(writer, value_.giftCommission)
    writer.name("haveBlack")
    booleanAdapter.toJson(writer, value_.haveBlack)
    writer.name("haveTop")
    booleanAdapter.toJson(writer, value_.haveTop)
    writer.name("height")
    integerAdapter.toJson(writer, value_.height)
    writer.name("judgeVIP")
    booleanAdapter.toJson(writer, value_.judgeVIP)
    writer.name("laLoginTime")
    stringAdapter.toJson(writer, value_.laLoginTime)
    writer.name("level")
    integerAdapter.toJson(writer, value_.level)
    writer.name("levelName")
    stringAdapter.toJson(writer, value_.levelName)
    writer.name("lineStatus")
    integerAdapter.toJson(writer, value_.lineStatus)
    writer.name("lineStatusName")
    stringAdapter.toJson(writer, value_.lineStatusName)
    writer.name("liveBackgrounds")
    listOfCoverImageAdapter.toJson(writer, value_.liveBackgrounds)
    writer.name("loginType")
    integerAdapter.toJson(writer, value_.loginType)
    writer.name("mateTag")
    listOfParentTagAdapter.toJson(writer, value_.mateTag)
    writer.name("mobileCountry")
    stringAdapter.toJson(writer, value_.mobileCountry)
    writer.name("mobilePhone")
    stringAdapter.toJson(writer, value_.mobilePhone)
    writer.name("nickName")
    stringAdapter.toJson(writer, value_.nickName)
    writer.name("occupation")
    integerAdapter.toJson(writer, value_.occupation)
    writer.name("playUrl")
    stringAdapter.toJson(writer, value_.playUrl)
    writer.name("remarks")
    stringAdapter.toJson(writer, value_.remarks)
    writer.name("roomName")
    stringAdapter.toJson(writer, value_.roomName)
    writer.name("roomNumber")
    integerAdapter.toJson(writer, value_.roomNumber)
    writer.name("roomPk")
    booleanAdapter.toJson(writer, value_.roomPk)
    writer.name("roomTitle")
    stringAdapter.toJson(writer, value_.roomTitle)
    writer.name("roomType")
    integerAdapter.toJson(writer, value_.roomType)
    writer.name("selfSpecialEffectsVO")
    // The nested object and a null value both go through its own adapter, which decides what is
    // written.
    selfSpecialEffectsVOAdapter.toJson(writer, value_.selfSpecialEffectsVO)
    writer.name("standard")
    chargingStandardAdapter.toJson(writer, value_.standard)
    writer.name("topIds")
    listOfStringAdapter.toJson(writer, value_.topIds)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("userType")
    integerAdapter.toJson(writer, value_.userType)
    writer.name("video")
    integerAdapter.toJson(writer, value_.video)
    writer.name("videoCommission")
    integerAdapter.toJson(writer, value_.videoCommission)
    writer.name("voice")
    integerAdapter.toJson(writer, value_.voice)
    writer.name("voiceCommission")
    integerAdapter.toJson(writer, value_.voiceCommission)
    writer.name("weight")
    integerAdapter.toJson(writer, value_.weight)
    writer.name("words")
    integerAdapter.toJson(writer, value_.words)
    writer.name("wordsCommission")
    integerAdapter.toJson(writer, value_.wordsCommission)
    writer.name("wordsImage")
    integerAdapter.toJson(writer, value_.wordsImage)
    writer.name("isPlay")
    booleanAdapter.toJson(writer, value_.isPlay)
    // Closes the object begun above. Every name call before it is followed by exactly one delegate
    // write, which keeps the writer's name/value pairing intact.
    writer.endObject()
  }

  /**
   * Returns a fixed label naming LiveBean, for logs and debugging. The capacity of 30 is exactly
   * the length of the finished string, so the builder never grows.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("LiveBean").append(')')
    }
}
