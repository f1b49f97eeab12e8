package com.melnolia.mate.client.call

import app.audio.AudioEngine

/**
 * Delegates to AudioEngine.getInstance; this factory creates no engine itself.
 */
internal object SharedInstanceFactory : () -> AudioEngine {
    override fun invoke(): AudioEngine = AudioEngine.getInstance()
}
