/*
 * String key constants for a selected date and a distance start year.
 */
package app.util3

object IntentKeys {
    const val KEY_SELECT_DATE = "select_date"
    const val KEY_DISTANCE_START_YEAR = "distanceStartYear"
}
