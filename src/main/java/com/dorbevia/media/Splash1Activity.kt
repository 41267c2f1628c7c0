/*
 * Runs a splash screen that leaves for the service settings screen in one of three ways: a skip
 * tap, a two-second countdown followed by an ad, or a four-second timed post. All three go through
 * navigateToMain, which the readyToLeave flag gates together with onPause and onResume. Back and
 * Home presses are swallowed, and a failed permission result sends the user to the app's system
 * settings.
 */
package com.dorbevia.media

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.admob.ads.manager.OnShowAdCompleteListener
import com.dorbevia.media.app.BaseApplication
import com.dorbevia.media.tik.R
import com.dorbevia.media.tiktok.ServiceSettingsActivity
import com.statusbar.util.StatusBarUtil

class Splash1Activity : Activity() {
    companion object{
        private const val REQUEST_CODE_PERMISSIONS = 1024
        /**
         * Skip label format; its %d receives the seconds left from onTick.
         */
        private const val SKIP_FORMAT = "点击跳过 %d"
    }
    private var skipView: TextView? = null
    private var readyToLeave = false
    private var backExitAllowed = false
    private var countDownTimer: CountDownTimer? = null
    private val shouldOpenMain = true
    private val delayMillis: Int = 4000

    private val handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setStatusBarColor(this, resources
            .getColor(android.R.color.white), 0)

        setContentView(R.layout.activity_splash1)
        skipView = findViewById<TextView>(R.id.skip_view)
        skipView?.setOnClickListener {
            navigateToMain()
        }

        // Setting the flag first makes this post leave at once, even if onPause had disarmed the
        // gate.
        handler.postDelayed({
            // 跳转至主要Activity
            setReadyToLeave(true)
            navigateToMain()
        }, delayMillis.toLong())
        startCountdown()
    }

    override fun onDestroy() {
        // Passing null removes every pending post, so the timed navigation cannot run after
        // destroy; cancelling the timer keeps onFinish from asking for an ad.
        handler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * 禁用返回键和Home键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back and Home are both consumed by returning true; the screen finishes on them only when
        // backExitAllowed is set.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (backExitAllowed) {
                    finish()
                }
                return true
            }

            KeyEvent.KEYCODE_HOME -> {
                if (backExitAllowed) {
                    finish()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun onPause() {
        super.onPause()
        readyToLeave = false
    }
    fun setReadyToLeave(ready: Boolean) {
        readyToLeave = ready
    }
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code, or any denial, takes the else path; a matching request with all
        // permissions granted does nothing.
        if (requestCode == REQUEST_CODE_PERMISSIONS && allGranted(grantResults)) {
        } else {
            Toast.makeText(
                this,
                "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                Toast.LENGTH_LONG
            ).show()
            // The user is sent to this app's details page in system settings and the splash
            // finishes, so isAlive turns false and any later navigation call returns early.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + packageName)
            startActivity(intent)
            finish()
        }
    }

    /**
     * An empty grantResults array counts as all granted.
     */
    private fun allGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    /**
     * 显示倒计时
     */
    private fun startCountdown() {
        if (isAlive()) {
            skipView!!.visibility = View.VISIBLE

            // The 2000 ms countdown ticks each second. The label shows the whole seconds left,
            // round(ms/1000): 2, then 1.
            countDownTimer = object : CountDownTimer(2000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    if (isAlive()) {
                        skipView!!.text =
                            String.format(
                                SKIP_FORMAT,
                                Math.round(millisUntilFinished.toFloat() / 1000)
                            )
                    }
                }

                // When the countdown ends the application is asked to show an ad. Navigation waits
                // for its completion callback, which passes the gate once resume has re-armed the
                // flag after the ad.
                override fun onFinish() {
                    (application as BaseApplication).showAdIfAvailable(this@Splash1Activity,
                        object : OnShowAdCompleteListener {
                        override fun onShowAdComplete() {
                            navigateToMain()
                        }
                    })
                }
            }
            countDownTimer!!.start()
        }
    }

    private fun navigateToMain() {
        // This is a two-step gate. A call that finds readyToLeave false only arms it, and the next
        // call leaves. onPause disarms it, so a request made while backgrounded needs another call
        // after resume. Once the splash is finishing, a later call (an ad closing after the timed
        // navigation) does nothing, so the main screen opens once.
        if (!isAlive()) return
        if (readyToLeave) {
            if (shouldOpenMain) {
                val intent = Intent(this, ServiceSettingsActivity::class.java)
                startActivity(intent)
            }
            finish()
        } else {
            readyToLeave = true
        }
    }

    private fun isAlive(): Boolean {
        // Both checks are needed: isFinishing becomes true as soon as finish is called, before the
        // activity is destroyed.
        return !(isDestroyed || isFinishing)
    }

    /**
     * A request that arrived while paused left the flag true, so resuming completes it; otherwise
     * the flag is armed so the next request, such as a skip tap, leaves at once.
     */
    override fun onResume() {
        super.onResume()
        if (readyToLeave) {
            navigateToMain()
        }
        readyToLeave = true
    }
}
