/*
 * Returns AudioMixPlayer.instance, looked up each time the lambda is invoked.
 */
package com.melnolia.mate.host.live

import app.audio.AudioMixPlayer

internal val DefaultInstanceGetter: () -> AudioMixPlayer = { AudioMixPlayer.instance }
