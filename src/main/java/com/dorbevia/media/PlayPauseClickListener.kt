/*
 * Toggles the clicked VideoView between playing and paused; attached to any other view type, the
 * cast throws ClassCastException.
 */
package com.dorbevia.media

import android.view.View
import android.widget.VideoView

internal class PlayPauseClickListener private constructor() : View.OnClickListener {
    override fun onClick(v: View?) {
        (v as VideoView).run{
            if (isPlaying) pause() else start()
        }
    }

    companion object {
        val instance = PlayPauseClickListener()
    }
}
