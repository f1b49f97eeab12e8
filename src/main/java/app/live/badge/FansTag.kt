/*
 * Bundles the five Int styling values of one fans tag.
 */
package app.live.badge

data class FansTag(
    val bg: Int,
    val bgColor: Int,
    val heart: Int,   //小心心颜色
    val gradeTextColor: Int,
    val nameTextColor: Int
)
