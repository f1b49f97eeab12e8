/*
 * Lists feed actions, each mapped to the string it reports.
 */
package app.tracking2

enum class FeedAction(val action: String) {
    ViewDetail("view_detail"),
    Report("report"),
    Dislike("dislike");
}
