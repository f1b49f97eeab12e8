/*
 * Reads and writes LiveRoomInfoResult as a JSON object with Moshi. fromJson matches each key
 * against options and decodes its value with one of the per-type delegate adapters built in the
 * constructor. It also records in a bit mask which defaulted properties were seen. If all five
 * were seen, it calls the primary constructor directly; otherwise it calls the Kotlin defaults
 * constructor, which is found by reflection once and cached in constructorRef. toJson writes all
 * ten keys in a fixed order.
 */
package com.melnolia.mate.live.api.model

import com.melnolia.mate.account.CoverImage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveRoomInfoResultJsonAdapter(moshi: Moshi): JsonAdapter<LiveRoomInfoResult>() {
    /**
     * The index of each name here is the case number selectName returns in fromJson, so reordering
     * this list means renumbering those cases.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomNumber", "roomName", "rtcToken", "accountId", "pkInfo", "liveBackgrounds", "pkResultInfo", "agoraVideoInfo", "roomTitle", "roomType")

    /**
     * Shared by roomNumber and roomType; asking for the boxed Integer type lets the delegate carry
     * null values.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "roomNumber")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "roomName")

    private val nullableLiveInvitePkResultAdapter: JsonAdapter<LiveInvitePkResult?> = moshi.adapter(LiveInvitePkResult::class.java, emptySet(), "pkInfo")

    /**
     * Built from a parameterized List<CoverImage> type so each element is decoded as a CoverImage.
     */
    private val nullableListOfCoverImageAdapter: JsonAdapter<List<CoverImage>?> = moshi.adapter(Types.newParameterizedType(List::class.java, CoverImage::class.java), emptySet(), "liveBackgrounds")

    private val nullablePkResultAdapter: JsonAdapter<PkResult?> = moshi.adapter(PkResult::class.java, emptySet(), "pkResultInfo")

    private val nullableAgoraVideoConfigAdapter: JsonAdapter<AgoraVideoConfig?> = moshi.adapter(AgoraVideoConfig::class.java, emptySet(), "agoraVideoInfo")
    override fun toString(): String {
        // Capacity 40 is the exact label length: 21 characters of prefix, 18 of class name and the
        // closing parenthesis.
        val sb = StringBuilder(40)
        sb.append("GeneratedJsonAdapter(").append("LiveRoomInfoResult").append(')')
        return sb.toString()
    }

    /**
     * Holds the defaults constructor after its first reflective lookup; volatile so other threads
     * see the stored reference, though concurrent first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LiveRoomInfoResult>? = null
    override fun fromJson(reader: JsonReader): LiveRoomInfoResult {
        // Keys missing from the JSON leave their slots null, and a repeated key overwrites the
        // earlier value.
        var result0: Int? = null
        var result1: String? = null
        var result2: String? = null
        var result3: String? = null
        var result4: LiveInvitePkResult? = null
        var result5: List<CoverImage>? = null
        var result6: PkResult? = null
        var result7: AgoraVideoConfig? = null
        var result8: String? = null
        var result9: Int? = null
        // Starts with every bit set; bits 0x10 to 0x100 stand for pkInfo, liveBackgrounds,
        // pkResultInfo, agoraVideoInfo and roomTitle, and each is cleared when its key is read,
        // even if the value is null.
        var mask0 = -1
        reader.beginObject()
        while(reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Properties without defaults, such as roomNumber, clear no mask bit because
                    // the constructor takes whatever value is passed for them.
                    result0 = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    result1 = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    result2 = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    result3 = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    result4 = nullableLiveInvitePkResultAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    result5 = nullableListOfCoverImageAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    result6 = nullablePkResultAdapter.fromJson(reader)
                    mask0 = (mask0 and 0x40.inv())
                }
                7 -> {
                    result7 = nullableAgoraVideoConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    result8 = nullableStringAdapter.fromJson(reader)
                    mask0 = (mask0 and 0x100.inv())
                }
                9 -> {
                    result9 = nullableIntAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is consumed too, including any nested object or array, so the loop
                    // resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -497 is -1 with the five bits 0x1F0 (496) cleared, meaning every defaulted key appeared;
        // JSON lacking roomTitle leaves 0x100 set and takes the else branch.
        if (mask0 == -497) {
            return LiveRoomInfoResult(result0, result1, result2, result3, result4, result5, result6, result7, result8, result9)
        } else {
            var localConstructor: Constructor<LiveRoomInfoResult>? = constructorRef
            if (localConstructor == null) {
                // The signature is the ten property types, then the primitive int mask, then the
                // defaults marker slot, which newInstance fills with null.
                localConstructor = LiveRoomInfoResult::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, LiveInvitePkResult::class.java, List::class.java, PkResult::class.java, AgoraVideoConfig::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Each still-set bit for a defaulted parameter makes the constructor use its default,
            // here null, instead of the passed value.
            return localConstructor.newInstance(result0, result1, result2, result3, result4, result5, result6, result7, result8, result9, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: LiveRoomInfoResult?) {
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomNumber")
        this.nullableIntAdapter.toJson(writer, value_.roomNumber)
        writer.name("roomName")
        this.nullableStringAdapter.toJson(writer, value_.roomName)
        writer.name("rtcToken")
        this.nullableStringAdapter.toJson(writer, value_.rtcToken)
        writer.name("accountId")
        this.nullableStringAdapter.toJson(writer, value_.accountId)
        writer.name("pkInfo")
        this.nullableLiveInvitePkResultAdapter.toJson(writer, value_.pkInfo)
        writer.name("liveBackgrounds")
        this.nullableListOfCoverImageAdapter.toJson(writer, value_.liveBackgrounds)
        writer.name("pkResultInfo")
        this.nullablePkResultAdapter.toJson(writer, value_.pkResultInfo)
        writer.name("agoraVideoInfo")
        this.nullableAgoraVideoConfigAdapter.toJson(writer, value_.agoraVideoInfo)
        writer.name("roomTitle")
        this.nullableStringAdapter.toJson(writer, value_.roomTitle)
        writer.name("roomType")
        this.nullableIntAdapter.toJson(writer, value_.roomType)
        writer.endObject()
    }

}
