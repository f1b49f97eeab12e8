package com.belvabex.fizz.media

/**
 * The player handed to the feed holders when PlayerManager creates or reuses it.
 */
typealias IBobaMediaPlayer = player.VideoPlayer
