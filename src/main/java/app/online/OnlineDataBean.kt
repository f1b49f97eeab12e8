/*
 * Holds channel online data as mutable strings, each defaulting to an empty string.
 */
package app.online

data class OnlineDataBean(
    var channelId: String = "",
    var state: String = "",
    var time: String = "",
    var pkStatus: String = "",
    var channelName: String = "",
    var lockedStatus: String = ""
)
