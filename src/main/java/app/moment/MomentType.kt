/*
 * Lists the moment tabs, each pairing a string value with a string resource for its label.
 */
package app.moment

import androidx.annotation.StringRes
import com.melnolia.mate.home.R

enum class MomentType(val value: String, @StringRes val textRes: Int) {
    Normal("normal", R.string.text_moment_new),
    Follow("follow", R.string.text_moment_follow),
    Owner("owner", R.string.text_moment_owner);
}
