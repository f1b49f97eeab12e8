/*
 * Enumerates feed channels, each paired with the string key held in its value property.
 */
package app.feed

enum class FeedType(val value: String) {
    FeedRecommend("channel_recommend"),
    FeedLive("channel_live"),
    FeedVideoLive("channel_video_live"),
    FeedVoiceLive("channel_voice_live"),
    FeedPartyLive("channel_party_live"),
    ShortEpisodes("channel_short_episodes"),
}
