/*
 * Tab kinds, each tied to the string resource used as its label.
 */
package app.tags

import androidx.annotation.StringRes
import com.melnolia.mate.me.R

enum class TabType(@StringRes val textRes: Int) {

    Moment(R.string.tab_moment),
    Medias(R.string.tab_creation),

}
