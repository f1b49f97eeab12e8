/*
 * Groups play states into finished ones and ones that are in progress.
 */
package app.audio2

/**
 * Error counts as an end state alongside Completed.
 */
val PlayState.isEndState get() = this == PlayState.Completed || this == PlayState.Error


val PlayState.isPlayState: Boolean
    get() {
        return this == PlayState.Prepare || this == PlayState.Prepared || this == PlayState.Started
    }
