package app.account

import androidx.annotation.DrawableRes
import com.melnolia.mate.live.R

/** Noble tiers, lowest first; [label] is the tier name a user's nobleLevel carries. */
enum class NobleLevel(val label: String, @DrawableRes val iconRes: Int) {
    Knight("Knight", R.drawable.icon_noble1),
    Glory("Glory", R.drawable.icon_noble2),
    Legend("Legend", R.drawable.icon_noble3),
    Royal("Royal", R.drawable.icon_noble4),
    Temple("Temple", R.drawable.icon_noble5),
    Miracle("Miracle", R.drawable.icon_noble6);

    /** The tier's shown title. */
    val title: String get() = label
}
