/*
 * Tells whether a media item is audio or video.
 */
package player

enum class MediaType {
	Audio,
	Video
}
