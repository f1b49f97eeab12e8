/*
 * Maps each live content category to its string key in value.
 */
package app.feed

enum class LiveContentType(val value: String) {
    VideoLive("videoLive"),
    VoiceLive("voiceLive"),
    PartyLive("partyLive"),
    UGCContent("ugcContent"),
    ShortEpisodes("shortEpisodes"),
}
