package app.feed

/**
 * ChannelResult.Channel.channelType: a channel shown as a web page instead of a feed list.
 */
enum class ChannelType(val value: String) {
    G5("h5"),
}
