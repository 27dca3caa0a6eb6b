/*
 * Covers two screen-wide behaviours with Robolectric. The first is the instrument page's volume
 * keys and its home button. The second is the shared tuner state, which outlives any one screen
 * until the last one is destroyed. That second test drives SfeInterface directly with a synthetic
 * tone and reads the delta, and then checks that a fresh main screen still tunes.
 */
package cn.welrarex.tuner

import android.media.AudioManager
import android.view.KeyEvent

import cn.welrarex.tuner.ui.BaseTunerApplication
import cn.welrarex.tuner.ui.main.Microphone
import cn.welrarex.tuner.ui.main.Microphone.startMain
import cn.welrarex.tuner.ui.main.Microphone.tunerOf
import cn.welrarex.tuner.ui.main.Microphone.waitUntil
import cn.welrarex.tuner.ui.switchinstrument.InstrumentActivity

import com.synotor.algo.SfeInterface

import kotlin.math.PI
import kotlin.math.sin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun volumeKeysSetTheMusicVolumeAndUpClosesTheScreen() {
        val activity = Robolectric.buildActivity(InstrumentActivity::class.java).setup().get()
        val audio = activity.getSystemService(AudioManager::class.java)
        // The test compares against the volume read back rather than 5, so any clamping by the
        // audio service does not matter; each key press must move the volume by exactly one step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        val volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theTunerIsCleanedWhenTheLastScreenIsDestroyed() {
        // The shared screen counter is reset so that the count starts from these two activities,
        // whatever earlier tests left behind.
        BaseTunerApplication.activityRefNum = 0
        // This is 2048 samples of a 442 Hz sine at 44100 samples per second with amplitude 10000,
        // the input to the pitch checks below.
        val tone = ShortArray(2048) { (10000 * sin(2 * PI * 442 * it / 44100)).toInt().toShort() }
        val result = SfeInterface.TunerResult()
        val first = Robolectric.buildActivity(InstrumentActivity::class.java).setup()
        val second = Robolectric.buildActivity(InstrumentActivity::class.java).setup()
        SfeInterface.modifyA4(442)
        // Pausing and resuming twice must not release the tuner: after the first screen is
        // destroyed, a delta of 0 shows the 442 reference survived while the second screen lives.
        first.pause().resume().pause().resume()

        first.pause().stop().destroy()
        SfeInterface.tunerCheckPitchV2(tone, tone.size, 0, 0, 1, result)
        assertEquals(0, result.delta)

        second.pause().stop().destroy()
        SfeInterface.tunerCheckPitchV2(tone, tone.size, 0, 0, 1, result)
        // Once the last screen is gone the reference falls back, and 442 Hz reads 8 away
        // (1200·log2(442/440) ≈ 7.85).
        assertEquals(8, result.delta)

        val main = startMain()
        val tuner = tunerOf(main.get()).binding
        Microphone.hz = 440.0
        assertTrue(waitUntil { tuner.tvPitchPrompt.text == "In tune" })
        main.pause().stop().destroy()
    }
}
