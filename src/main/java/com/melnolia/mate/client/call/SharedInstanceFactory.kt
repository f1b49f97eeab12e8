package com.melnolia.mate.client.call

import media.VideoPreprocessor

/**
 * Delegates to VideoPreprocessor.getInstance; this factory creates no engine itself.
 */
internal object SharedInstanceFactory : () -> VideoPreprocessor {
    override fun invoke(): VideoPreprocessor = VideoPreprocessor.getInstance()
}
