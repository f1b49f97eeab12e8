/*
 * Defines a parcelable seat emoji record and a fixed catalogue of 25 entries keyed by bracketed
 * tokens such as "[grin]". Each entry holds a display-order index, a name string resolved from
 * Android string resources through ResourceUtils, and two asset file names that the derived path
 * properties expand into loadable locations. Callers fetch one entry by its token with findByKey,
 * or the whole set in index order with getSortedEmojis. Instances can be passed through a Parcel,
 * where writeToParcel and CREATOR must handle the five fields in the same order.
 */
package com.melnolia.channel.model.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.common.ResourceUtils
import com.melnolia.channel.R
import java.util.Comparator

//座位表情
@Keep
data class SeatEmoji(
    val index: Int,
    val key: String,
    val name: String,
    val icon: String,
    val lottie: String
) :
    Parcelable {
    val iconPath: String
        get() = "file:///android_asset/seat_emoji/$icon"

    /**
     * Unlike iconPath, this has no URI scheme and is relative to the assets root, the form
     * asset-name APIs such as AssetManager.open expect; for example, "lottie3.json" becomes
     * "seat_emoji/lottie3.json".
     */
    val lottiePath: String
        get() = "seat_emoji/$lottie"

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The fields are written in the order index, key, name, icon, lottie, which createFromParcel
     * reads back positionally. iconPath and lottiePath are not written because they are recomputed
     * from icon and lottie.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.index)
        out.writeString(this.key)
        out.writeString(this.name)
        out.writeString(this.icon)
        out.writeString(this.lottie)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeatEmoji> = object : Parcelable.Creator<SeatEmoji> {
            // Reads the fields in the same order writeToParcel wrote them, and the fifth string,
            // held in water, becomes lottie. Each !! throws NullPointerException if a null string
            // was written, which cannot happen for parcels written by writeToParcel because every
            // field is non-null.
            override fun createFromParcel(`in`: Parcel): SeatEmoji {
                val index = `in`.readInt()
                val key = `in`.readString()!!
                val name = `in`.readString()!!
                val icon = `in`.readString()!!
                val water = `in`.readString()!!
                return SeatEmoji(index, key, name, icon, water)
            }

            // Supplies the typed array the framework needs when unparcelling arrays of this type.
            override fun newArray(size: Int): Array<SeatEmoji?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Each token is used both as the map key and as that entry's own key, so
         * findByKey(entry.key) always returns the entry itself.
         */
        private const val partying_face = "[partying-face]"

        private const val grin = "[grin]"
        private const val rofl = "[rofl]"
        private const val loudly_crying = "[loudly-crying]"
        private const val kissing_heart = "[kissing-heart]"
        private const val heart_eyes = "[heart-eyes]"
        private const val winky_tongue = "[winky-tongue]"
        private const val triumph = "[triumph]"
        private const val sunglasses_face = "[sunglasses-face]"
        private const val imp_smile = "[imp-smile]"
        private const val police_car_light = "[police-car-light]"
        private const val clinking_beer_mugs = "[clinking-beer-mugs]"
        private const val party_popper = "[party-popper]"
        private const val rocket = "[rocket]"
        private const val kiss = "[kiss]"
        private const val fire = "[fire]"
        private const val luck = "[luck]"
        private const val rose = "[rose]"
        private const val money_with_wings = "[money-with-wings]"
        private const val gem_stone = "[gem-stone]"
        private const val raising_hands = "[raising-hands]"
        private const val wave = "[wave]"
        private const val see_no_evil_monkey = "[see-no-evil-monkey]"
        private const val hear_no_evil_monkey = "[hear-no-evil-monkey]"
        private const val speak_no_evil_monkey = "[speak-no-evil-monkey]"

        /**
         * Built once, when the companion is first initialised, so every name string is resolved at
         * that moment and keeps that resource configuration for the rest of the process. The entry
         * order here does not matter to callers, because getSortedEmojis reorders by index. If a
         * token appeared twice, mapOf would keep only the later entry.
         */
        private val emojiMap = mapOf(
            partying_face to SeatEmoji(
                1,
                partying_face,
                ResourceUtils.getString(R.string.channel_seat_emoji1),
                "emoji1.png",
                "lottie1.json"
            ),
            grin to SeatEmoji(
                2,
                grin,
                ResourceUtils.getString(R.string.channel_seat_emoji2),
                "emoji2.png",
                "lottie2.json"
            ),
            rofl to SeatEmoji(
                3,
                rofl,
                ResourceUtils.getString(R.string.channel_seat_emoji3),
                "emoji3.png",
                "lottie3.json"
            ),
            loudly_crying to SeatEmoji(
                4,
                loudly_crying,
                ResourceUtils.getString(R.string.channel_seat_emoji4),
                "emoji4.png",
                "lottie4.json"
            ),
            kissing_heart to SeatEmoji(
                5,
                kissing_heart,
                ResourceUtils.getString(R.string.channel_seat_emoji5),
                "emoji5.png",
                "lottie5.json"
            ),
            heart_eyes to SeatEmoji(
                6,
                heart_eyes,
                ResourceUtils.getString(R.string.channel_seat_emoji6),
                "emoji6.png",
                "lottie6.json"
            ),
            winky_tongue to SeatEmoji(
                7,
                winky_tongue,
                ResourceUtils.getString(R.string.channel_seat_emoji7),
                "emoji7.png",
                "lottie7.json"
            ),
            triumph to SeatEmoji(
                8,
                triumph,
                ResourceUtils.getString(R.string.channel_seat_emoji8),
                "emoji8.png",
                "lottie8.json"
            ),
            sunglasses_face to SeatEmoji(
                9,
                sunglasses_face,
                ResourceUtils.getString(R.string.channel_seat_emoji9),
                "emoji9.png",
                "lottie9.json"
            ),
            imp_smile to SeatEmoji(
                10,
                imp_smile,
                ResourceUtils.getString(R.string.channel_seat_emoji10),
                "emoji10.png",
                "lottie10.json"
            ),
            police_car_light to SeatEmoji(
                11,
                police_car_light,
                ResourceUtils.getString(R.string.channel_seat_emoji11),
                "emoji11.png",
                "lottie11.json"
            ),
            clinking_beer_mugs to SeatEmoji(
                12,
                clinking_beer_mugs,
                ResourceUtils.getString(R.string.channel_seat_emoji12),
                "emoji12.png",
                "lottie12.json"
            ),
            party_popper to SeatEmoji(
                13,
                party_popper,
                ResourceUtils.getString(R.string.channel_seat_emoji13),
                "emoji13.png",
                "lottie13.json"
            ),
            rocket to SeatEmoji(
                14,
                rocket,
                ResourceUtils.getString(R.string.channel_seat_emoji14),
                "emoji14.png",
                "lottie14.json"
            ),
            kiss to SeatEmoji(
                15,
                kiss,
                ResourceUtils.getString(R.string.channel_seat_emoji15),
                "emoji15.png",
                "lottie15.json"
            ),
            fire to SeatEmoji(
                16,
                fire,
                ResourceUtils.getString(R.string.channel_seat_emoji16),
                "emoji16.png",
                "lottie16.json"
            ),
            luck to SeatEmoji(
                17,
                luck,
                ResourceUtils.getString(R.string.channel_seat_emoji17),
                "emoji17.png",
                "lottie17.json"
            ),
            rose to SeatEmoji(
                18,
                rose,
                ResourceUtils.getString(R.string.channel_seat_emoji18),
                "emoji18.png",
                "lottie18.json"
            ),
            money_with_wings to SeatEmoji(
                19,
                money_with_wings,
                ResourceUtils.getString(R.string.channel_seat_emoji19),
                "emoji19.png",
                "lottie19.json"
            ),
            gem_stone to SeatEmoji(
                20,
                gem_stone,
                ResourceUtils.getString(R.string.channel_seat_emoji20),
                "emoji20.png",
                "lottie20.json"
            ),
            raising_hands to SeatEmoji(
                21,
                raising_hands,
                ResourceUtils.getString(R.string.channel_seat_emoji21),
                "emoji21.png",
                "lottie21.json"
            ),
            wave to SeatEmoji(
                22,
                wave,
                ResourceUtils.getString(R.string.channel_seat_emoji22),
                "emoji22.png",
                "lottie22.json"
            ),
            see_no_evil_monkey to SeatEmoji(
                23,
                see_no_evil_monkey,
                ResourceUtils.getString(R.string.channel_seat_emoji23),
                "emoji23.png",
                "lottie23.json"
            ),
            hear_no_evil_monkey to SeatEmoji(
                24,
                hear_no_evil_monkey,
                ResourceUtils.getString(R.string.channel_seat_emoji24),
                "emoji24.png",
                "lottie24.json"
            ),
            speak_no_evil_monkey to SeatEmoji(
                25,
                speak_no_evil_monkey,
                ResourceUtils.getString(R.string.channel_seat_emoji25),
                "emoji25.png",
                "lottie25.json"
            )
        )

        /**
         * Copies the map values into a new list on every call and sorts it by ascending index, so
         * callers receive a fresh list and never the map's own view. The sort is stable, so
         * entries with equal indices would keep map order; currently the indices run from 1 to 25
         * with no gaps.
         */
        fun getSortedEmojis(): List<SeatEmoji> {
            return emojiMap.values.toList().sortedWith(IndexComparator())
        }

        /**
         * Matches the token exactly, brackets and case included, so "[grin]" finds index 2 while
         * "grin" or "[Grin]" returns null.
         */
        fun findByKey(key: String): SeatEmoji? {
            return emojiMap[key]
        }

        /**
         * Orders entries by index alone and ignores the other fields, so it is used only for
         * sorting, never for equality.
         */
        private class IndexComparator : Comparator<SeatEmoji> {
            override fun compare(o1: SeatEmoji, o2: SeatEmoji): Int {
                // For rofl (3) against imp_smile (10), this returns a negative value, so rofl
                // sorts first.
                return compareValues(o1.index, o2.index)
            }
        }

    }
}
