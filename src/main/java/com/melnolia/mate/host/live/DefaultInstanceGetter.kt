package com.melnolia.mate.host.live

import app.audio.AudioManager

/**
 * Fetches the instance on each call instead of capturing it once.
 */
internal val DefaultInstanceGetter: () -> AudioManager = { AudioManager.getInstance() }
