/*
 * Tests live tuning on the main screen, fed by the sine Microphone. They cover in-tune and
 * off-pitch readings, a tone that fits another string, tapping a string, auto mode, and the 442
 * reference button. They also cover the speaker's own generated tone and returning from the cello
 * picker. Each test assigns controller, and leave then takes that activity down after it. Sample
 * playback is read from the ViewModel's private SoundPool by reflection, and speaker output is
 * read through Speaker and an audio data listener.
 */
package cn.welrarex.tuner.ui.main

import android.app.Activity
import android.media.AudioTrack
import android.media.SoundPool
import android.view.View

import androidx.lifecycle.ViewModelProvider

import cn.welrarex.tuner.R
import cn.welrarex.tuner.data.AppDataManager
import cn.welrarex.tuner.ui.main.Microphone.startMain
import cn.welrarex.tuner.ui.main.Microphone.tunerOf
import cn.welrarex.tuner.ui.main.Microphone.waitUntil
import cn.welrarex.tuner.ui.switchinstrument.InstrumentActivity

import com.cn.norletor.TunerViewModel

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.pow

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TuningTest {
    private lateinit var controller: ActivityController<MainActivity>

    /**
     * Every test must assign controller; otherwise this lateinit read throws and masks the test's
     * own result.
     */
    @After
    fun leave() {
        controller.pause().stop().destroy()
    }

    /**
     * The frequency shifted by the given cents: 440 at -30 gives 440·2^(-0.025) ≈ 432.4 Hz.
     */
    private fun cents(hz: Double, cents: Int) = hz * 2.0.pow(cents / 1200.0)

    private fun soundPool(activity: MainActivity): SoundPool {
        val viewModel = ViewModelProvider(activity).get(TunerViewModel::class.java)
        return TunerViewModel::class.java.getDeclaredField("mSoundPool").apply { isAccessible = true }.get(viewModel) as SoundPool
    }

    @Test
    fun aToneOnTheChosenStringIsReadAgainstIt() {
        controller = startMain()
        val tuner = tunerOf(controller.get()).binding
        // The cursor's resting x serves as the in-tune baseline for the low reading below.
        val centre = tuner.cursorView.x

        Microphone.hz = 440.0
        assertTrue(waitUntil { tuner.tvPitchPrompt.text == "In tune" })
        assertTrue(waitUntil { ShadowLog.getLogsForTag("MobclickAgent").any { it.msg == "onEvent tuner_used" } })
        assertEquals(View.VISIBLE, tuner.rulerView.getChildAt(0).visibility)

        Microphone.hz = cents(440.0, -30)
        assertTrue(waitUntil { tuner.tvPitchPrompt.text == "Too low" })
        assertEquals("Tighten the peg", tuner.tvStringPrompt.text)
        assertEquals(View.INVISIBLE, tuner.tvPlayErrPrompt.visibility)
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // After 300 ms of main looper time, the cursor's animation has moved it left of centre for
        // a flat tone.
        assertTrue(tuner.cursorView.x < centre)

        // 220 Hz is far from the chosen string, so the wrong-string prompt must become visible.
        Microphone.hz = 220.0
        assertTrue(waitUntil { tuner.tvPlayErrPrompt.visibility == View.VISIBLE })

        Microphone.hz = 0.0
        // With silence, this runs the full five seconds, 50 ms per pass, to drain readings still
        // in flight. Clearing the prompt afterwards then proves that silence writes nothing new.
        waitUntil { false.also { Thread.sleep(50) } }
        tuner.tvPitchPrompt.text = ""
        assertFalse(waitUntil { tuner.tvPitchPrompt.text.isNotEmpty() })
    }

    @Test
    fun tappingAStringSelectsItAndPlaysItsSample() {
        controller = startMain()
        val tuner = tunerOf(controller.get()).binding
        tuner.layout3String.performClick()
        assertTrue(tuner.tv3String.isSelected)
        assertFalse(tuner.tv2String.isSelected)
        assertEquals("Play the D string", tuner.tvStringPrompt.text)
        // The tap must select only the third string and play its 440-reference D sample.
        assertTrue(shadowOf(soundPool(controller.get())).wasResourcePlayed(R.raw.d4_440))
    }

    @Test
    fun autoModeSelectsTheStringItHears() {
        controller = startMain()
        val tuner = tunerOf(controller.get()).binding
        tuner.tvAuto.performClick()
        // 10 cents above D is about 293.66·1.0058 ≈ 295.4 Hz; auto mode must pick the third string
        // from that alone.
        Microphone.hz = cents(293.66, 10)
        assertTrue(waitUntil { tuner.tv3String.isSelected })
        assertFalse(tuner.tv2String.isSelected)
    }

    @Test
    fun the442ButtonSwitchesSamplesStoresItAndMovesTheReading() {
        controller = startMain()
        val activity = controller.get()
        val tuner = tunerOf(activity).binding
        Microphone.hz = 442.0
        // Under the default 440 reference, 442 Hz reads High. After the switch the same tone must
        // read In tune, and the choice must be stored.
        assertTrue(waitUntil { tuner.tvPitchPrompt.text == "High" })

        tuner.layoutPitch442.performClick()
        assertTrue(tuner.btnPitch442.isChecked)
        assertEquals("Reference pitch A4 = 442 Hz", ShadowToast.getTextOfLatestToast())
        assertEquals(442, AppDataManager(activity).getPitch())
        assertTrue(waitUntil { tuner.tvPitchPrompt.text == "In tune" })
        tuner.layout2String.performClick()
        assertTrue(shadowOf(soundPool(activity)).wasResourcePlayed(R.raw.a4_442))
    }

    @Test
    @Config(shadows = [Speaker::class])
    fun speakerModePlaysTheChosenStringUntilTheScreenIsLeft() {
        val written = java.util.concurrent.ConcurrentLinkedQueue<ShortArray>()
        // Each byte write that Speaker forwards is turned back into little-endian shorts, so that
        // pitchOf can measure it.
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _: AudioTrack, data: ByteArray, _ ->
            written.add(ShortArray(data.size / 2).also { ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(it) })
        }
        ShadowAudioTrack.addAudioDataListener(listener)
        controller = startMain()
        val tuner = tunerOf(controller.get()).binding

        tuner.btnSpeaker.performClick()
        assertEquals(View.VISIBLE, tuner.tvSpeakerPrompt.visibility)
        assertTrue(waitUntil { written.size > 1 })
        assertEquals(440.0, pitchOf(written.last()), 2.0)

        tuner.layout3String.performClick()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // 100 ms of main looper time lets the string change reach the generator. The check then
        // waits for the newest piece to be within 2 Hz of D.
        assertTrue(waitUntil { abs(pitchOf(written.last()) - 293.66) < 2 })

        controller.pause()
        assertEquals(View.GONE, tuner.tvSpeakerPrompt.visibility)
        // 100 ms lets a write already in flight land; the count must then stay fixed for a further
        // 300 ms, showing that playback stopped with the pause.
        Thread.sleep(100)
        val count = written.size
        Thread.sleep(300)
        assertEquals(count, written.size)
        ShadowAudioTrack.removeAudioDataListener(listener)
    }

    /** The pitch of a written piece, from its rising zero crossings. */
    private fun pitchOf(pcm: ShortArray): Double {
        // With n rising crossings there are n-1 periods between the first and last. For example,
        // 10 crossings spanning 902 samples give 9·44100/902 ≈ 440 Hz, so a piece needs at least
        // two crossings.
        val rising = (1 until pcm.size).filter { pcm[it - 1] < 0 && pcm[it] >= 0 }
        return (rising.size - 1) * 44100.0 / (rising.last() - rising.first())
    }

    @Test
    fun confirmingTheCelloPageReturnsItToTheMainScreen() {
        controller = startMain()
        val main = controller.get()
        main.findViewById<View>(R.id.tvCurrentInstruments).performClick()
        // The picker is built from the very intent that the main screen sent, so its result pairs
        // with REQUEST_INSTRUMENT.
        val open = shadowOf(main).nextStartedActivityForResult.intent
        val switcher = Robolectric.buildActivity(InstrumentActivity::class.java, open).setup()
        val binding = switcher.get().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        // Page 2 is the third instrument, matching index 2 in MainActivity's name table and the
        // stored value checked below.
        binding.currentItem = 2
        switcher.get().findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(switcher.get().isFinishing)
        assertEquals(2, AppDataManager(RuntimeEnvironment.getApplication()).getInstrument())
        val result = shadowOf(switcher.get()).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(switcher.get()).resultCode)
        switcher.destroy()

        // receiveResult routes the picker's reply into MainActivity.onActivityResult, which
        // relabels the screen and swaps the string layout to the cello.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, result)
        val tuner = tunerOf(main).binding
        assertEquals("Cello", main.findViewById<android.widget.TextView>(R.id.tvCurrentInstruments).text)
        assertEquals("C", tuner.tv4String.text)
        assertEquals("Cello", tuner.tvInstrumentBack.text)
    }
}
