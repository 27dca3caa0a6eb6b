/*
 * Checks the tuner screen's rendering of delta in cents. The first test crosses every band edge,
 * checking prompt text, cursor colour, error prompt and peg guide at each one, and then checks the
 * cursor's position on the ruler. The second test checks that auto mode changes the selected
 * string no more than once a second.
 */
package com.cn.norletor

import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.lifecycle.ViewModelProvider

import cn.welrarex.tuner.ui.main.MainActivity
import cn.welrarex.tuner.ui.main.Microphone.startMain
import cn.welrarex.tuner.ui.main.Microphone.tunerOf

import com.synotor.algo.SfeInterface

import java.util.concurrent.TimeUnit

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The rules that the readings rest on, fed to the screen's own TunerViewModel without a microphone.
 */
@RunWith(RobolectricTestRunner::class)
class TunerViewTest {

    /**
     * Setting value on the main thread hands the result to the observers at once. Idling the
     * looper then runs anything the screen posted in response.
     */
    private fun reading(activity: MainActivity, needPitch: Int, delta: Int) {
        ViewModelProvider(activity).get(TunerViewModel::class.java).getTunerResultLiveData().value =
            SfeInterface.TunerResult().apply { type = 1; this.needPitch = needPitch; this.delta = delta }
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun promptBandsAndCursorColoursAtSixTwentyAndFiveHundredCents() {
        val controller = startMain(granted = false)
        val activity = controller.get()
        val tuner = tunerOf(activity).binding
        val ok = activity.getColor(R.color.ruler_cursor_ok)
        val wrong = activity.getColor(R.color.ruler_cursor_wrong)
        val error = activity.getColor(R.color.ruler_cursor_error)
        // Each triple is a delta, the expected prompt and the cursor colour, taken on both sides
        // of each edge. The bands are not symmetric: -20 is already Too low, while 20 is still
        // High. So In tune is -6..6, Low is -19..-7, High is 7..20, and anything beyond is Too low
        // or Too high.
        val bands = listOf(
            Triple(-500, "Too low", error), Triple(-499, "Too low", error), Triple(-20, "Too low", error),
            Triple(-19, "Low", wrong), Triple(-7, "Low", wrong), Triple(-6, "In tune", ok), Triple(6, "In tune", ok),
            Triple(7, "High", wrong), Triple(20, "High", wrong), Triple(21, "Too high", error),
            Triple(499, "Too high", error), Triple(500, "Too high", error)
        )
        for ((delta, prompt, colour) in bands) {
            reading(activity, 69, delta)
            assertEquals("$delta", prompt, tuner.tvPitchPrompt.text)
            assertEquals("$delta", colour, (tuner.cursorView.background as ColorDrawable).color)
            // Only a delta of at least 500 either way shows the play-error prompt; ±499 does not.
            val errorShown = if (delta <= -500 || delta >= 500) View.VISIBLE else View.INVISIBLE
            assertEquals("$delta", errorShown, tuner.tvPlayErrPrompt.visibility)
            // The peg guide uses the In tune edges: below -6 it says tighten, above 6 loosen, and
            // in tune it is empty.
            val guide = if (delta < -6) "Tighten the peg" else if (delta > 6) "Loosen the peg" else ""
            assertEquals("$delta", guide, tuner.tvStringPrompt.text.toString())
        }
        // 20 cents is ten ticks right of the middle, on the long tick labelled 20.
        reading(activity, 69, 20)
        // Gives the cursor's move 300 ms of main-looper time before its x is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // For a 1080 px ruler: (972 - 94) / 46 = 19.08, truncated to 19, plus 2 gives a gap of 21.
        // Ten gaps right of the centre puts the cursor at 540 + 210 = 750.
        val tickGap = ((tuner.rulerView.width * 0.9 - 94) / 46).toInt() + 2
        assertEquals((tuner.rulerView.width / 2 + tickGap * 10).toFloat(), tuner.cursorView.x)
        controller.pause().stop().destroy()
    }

    @Test
    fun autoModeSwitchesStringsAtMostOnceASecond() {
        val controller = startMain(granted = false)
        val activity = controller.get()
        val tuner = tunerOf(activity).binding
        tuner.tvAuto.performClick()

        // A reading with needPitch 62 selects the third string. The 55 reading, arriving within
        // the same second, must leave it selected.
        reading(activity, 62, 3)
        assertTrue(tuner.tv3String.isSelected)
        reading(activity, 55, 3)
        assertTrue(tuner.tv3String.isSelected)
        // Passes the one-second limit on the wall clock, not the looper's clock.
        Thread.sleep(1001)
        // An empty TunerResult set straight after the wait must not change the selected string.
        ViewModelProvider(activity).get(TunerViewModel::class.java).getTunerResultLiveData().value = SfeInterface.TunerResult()
        assertTrue(tuner.tv3String.isSelected)
        // More than a second has now passed since the last switch, so the same 55 reading moves
        // the selection to the fourth string.
        reading(activity, 55, 3)
        assertTrue(tuner.tv4String.isSelected)
        controller.pause().stop().destroy()
    }
}
