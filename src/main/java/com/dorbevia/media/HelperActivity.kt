/*
 * Shows a help screen whose video view plays the bundled help clip, muted and looping, with taps
 * toggling between play and pause.
 */
package com.dorbevia.media

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import com.dorbevia.media.tik.R
import com.statusbar.util.StatusBarUtil

class HelperActivity : Activity(){
    private fun playRawVideo(videoView: VideoView, videoResId: Int) {
        // The android.resource URI names the raw clip by this app's package name and the resource
        // id.
        videoView.setVideoURI(Uri.parse("android.resource://$packageName/$videoResId"))
        // Both listeners are shared singletons that keep no per-view state.
        videoView.setOnPreparedListener(LoopMuteListener.instance)
        videoView.setOnClickListener(PlayPauseClickListener.instance)
        videoView.start()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setTransparentStatusBar(this)
        StatusBarUtil.setStatusBarColor(this, resources.getColor(
            android.R.color.transparent), 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_helper)
        val videoView = findViewById<VideoView>(R.id.video_view)
        playRawVideo(videoView, R.raw.help)
    }
}
