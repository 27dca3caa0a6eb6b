/*
 * Base activity that locks each screen to portrait, exits with an explode transition and routes
 * the hardware volume keys to the music stream. It also offers helpers that tint the status bar
 * and that request or check runtime permissions, treating devices below API 23 as already holding
 * every permission. onKeyDown uses the audio manager fetched in onCreate, so volume key handling
 * applies only after onCreate has run.
 */
package com.cn.norletor

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.transition.Explode
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

abstract class BaseActivity : AppCompatActivity() {

    private var mAudioManager: AudioManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.exitTransition = Explode()

        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onOptionsItemSelected(item : MenuItem) : Boolean {
        when (item.itemId){
            // The up arrow closes the activity, but the item still goes on to super, and super's
            // result is what gets returned.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    protected abstract fun setUp()

    /**
     * 更改状态栏背景颜色
     *
     * @param colorRes
     */
    fun setStatusBarColor(colorRes: Int, isDark: Boolean) {
        val window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, isDark clears the light-status-bar flag so the icons draw light
            // over a dark colour; otherwise the flag is set so the icons draw dark.
            var systemUI = window.decorView.systemUiVisibility
            systemUI = if (isDark) {
                systemUI and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                systemUI or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            window.decorView.systemUiVisibility = systemUI
        }
        // The translucent flag has to be cleared and the draw-backgrounds flag set for
        // statusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, colorRes)
    }

    fun requestPermissionsSafely(permissions: Array<String>, requestCode: Int) {
        // Below API 23 the call is skipped, because permissions there are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    fun hasPermission(permission: String): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Volume up and down adjust the music stream and show the volume panel, and returning true
        // consumes the key; every other key goes to super.
        if (mAudioManager != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mAudioManager!!.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI
                )
                return true
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mAudioManager!!.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI
                )
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
