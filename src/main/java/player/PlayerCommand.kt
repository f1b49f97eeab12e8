/*
 * Pairs each player command with its lowercase string name.
 */
package player

enum class PlayerCommand(
	val command: String
) {
	Prepare("prepare"),
	Start("start"),
	Pause("pause"),
	SeekPosition("seek_position"),
	Backoff("backoff"),
	Forward("forward"),
	Speed("speed"),
	Stop("stop")
}
