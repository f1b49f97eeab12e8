/*
 * Lists the lifecycle states a player reports, ending in Released or Error.
 */
package player

enum class PlayerState() {
	Default,
	Preparing,
	Prepared,
	Buffering,
	Started,
	Paused,
	Completed,
	Stopped,
	Released,
	Error,
}
