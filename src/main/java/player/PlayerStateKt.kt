/*
 * Groups player states: Preparing through Started count as playing, and Default, Stopped, Released
 * and Error count as stopped. Paused and Completed belong to neither group.
 */
package player

val PlayerState.isPlayingState: Boolean
	get() {
		return this == PlayerState.Preparing || this == PlayerState.Prepared || this == PlayerState.Buffering || this == PlayerState.Started
	}

val PlayerState.isStopState: Boolean
	get() {
		return this == PlayerState.Default || this == PlayerState.Stopped || this == PlayerState.Released || this == PlayerState.Error
	}
