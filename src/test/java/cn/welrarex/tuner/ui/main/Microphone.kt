package cn.welrarex.tuner.ui.main

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas

import cn.welrarex.tuner.R

import com.cn.norletor.TunerView

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLooper

import kotlin.math.PI
import kotlin.math.sin

/**
 * Robolectric's microphone: plays a sine of the given pitch (0 for silence) in real time.
 */
object Microphone : ShadowAudioRecord.AudioRecordSource {
    @Volatile
    var hz = 0.0
    private var phase = 0.0

    override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
        for (i in 0 until sizeInShorts) {
            audioData[offsetInShorts + i] = (12000 * sin(phase)).toInt().toShort()
            phase = (phase + 2 * PI * hz / 44100) % (2 * PI)
        }
        Thread.sleep(sizeInShorts * 1000L / 44100)
        return sizeInShorts
    }

    /** Starts the main screen, with or without the microphone granted. */
    fun startMain(granted: Boolean = true): ActivityController<MainActivity> {
        hz = 0.0
        ShadowAudioRecord.setSource(this)
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        }
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** The tuner view of the main screen, drawn once so that its ruler knows its size. */
    fun tunerOf(activity: MainActivity): TunerView = activity.findViewById<TunerView>(R.id.layout_tuner).apply {
        binding.rulerView.draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)))
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    fun waitUntil(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return true
            Thread.sleep(10)
        }
        return false
    }
}
