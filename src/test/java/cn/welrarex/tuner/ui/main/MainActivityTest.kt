/*
 * Checks the main screen's two microphone states. Without the grant, the authorize panel replaces
 * the controls, setup requests RECORD_AUDIO, and the panel's button requests it again. With the
 * grant, listening reads a 440 Hz tone as in tune. The listening thread then parks in WAITING
 * while the activity is paused, and readings only come back after resume.
 */
package cn.welrarex.tuner.ui.main

import android.Manifest
import android.view.View

import androidx.lifecycle.ViewModelProvider

import cn.welrarex.tuner.ui.main.Microphone.startMain
import cn.welrarex.tuner.ui.main.Microphone.waitUntil

import com.cn.norletor.TunerViewModel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun withoutTheMicrophoneTheAuthorizePanelAsksAgain() {
        // Without the grant, setUp alone must have issued the first request; the button press
        // below must issue a second, distinct one.
        val controller = startMain(granted = false)
        val activity = controller.get()
        val tuner = activity.findViewById<com.cn.norletor.TunerView>(cn.welrarex.tuner.R.id.layout_tuner).binding
        assertEquals(View.VISIBLE, tuner.llPermission.visibility)
        assertEquals(View.GONE, tuner.clControl.visibility)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0])

        tuner.btnGoAuthorize.performClick()
        assertNotSame(request, shadowOf(activity).lastRequestedPermission)
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        controller.pause().stop().destroy()
    }

    @Test
    fun withTheMicrophoneListeningRunsWhileResumed() {
        val controller = startMain()
        val tuner = controller.get().findViewById<com.cn.norletor.TunerView>(cn.welrarex.tuner.R.id.layout_tuner).binding
        assertEquals(View.GONE, tuner.llPermission.visibility)
        Microphone.hz = 440.0
        assertTrue(waitUntil { tuner.tvPitchPrompt.text == "In tune" })

        val viewModel = ViewModelProvider(controller.get()).get(TunerViewModel::class.java)
        // The private listening thread is read by reflection so that its state can be checked
        // directly while the activity is paused.
        val listener = TunerViewModel::class.java.getDeclaredField("mListenThread").apply { isAccessible = true }.get(viewModel) as Thread

        controller.pause()
        // The prompt is cleared and the tone changed, so that any write during the pause would
        // show up. waitUntil returns false only after its full five seconds.
        tuner.tvPitchPrompt.text = ""
        Microphone.hz = 400.0
        assertFalse(waitUntil { tuner.tvPitchPrompt.text.isNotEmpty() })
        assertEquals(Thread.State.WAITING, listener.state)

        controller.resume()
        assertTrue(waitUntil { tuner.tvPitchPrompt.text.isNotEmpty() })
        controller.pause().stop().destroy()
    }
}
