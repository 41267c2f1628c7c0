/*
 * Mutes both channels of a prepared MediaPlayer and makes it loop; the companion holds the sole
 * instance.
 */
package com.dorbevia.media

import android.media.MediaPlayer

internal class LoopMuteListener private constructor() : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        mp.setVolume(0f, 0f)
        mp.isLooping = true
    }

    companion object {
        val instance = LoopMuteListener()
    }
}
