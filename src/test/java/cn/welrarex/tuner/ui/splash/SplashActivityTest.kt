/*
 * Drives SplashActivity under Robolectric through the first-run privacy dialog. Agreeing must
 * store the consent flag, report the grant and start MainActivity exactly 1500 ms later.
 * Disagreeing must finish the activity without storing consent. The UMConfigure stub only writes
 * log lines, so the tests read its calls from ShadowLog. A second launch after consent must skip
 * the dialog.
 */
package cn.welrarex.tuner.ui.splash

import android.widget.Button
import android.widget.TextView

import cn.welrarex.tuner.R
import cn.welrarex.tuner.data.AppDataManager
import cn.welrarex.tuner.ui.main.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun firstLaunchAsksAndAgreeOpensTheMainScreenOnce() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // preInit must already have run while the dialog is still waiting for an answer.
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").any { it.msg == "preInit common" })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.tvPrivacyContent).text.contains("Privacy Policy"))

        dialog.findViewById<Button>(R.id.btnAgree).performClick()
        assertTrue(AppDataManager(splash).getBoolean("has_show_privacy_dialog", false))
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").any { it.msg == "submitPolicyGrantResult true" })
        // Idling 1499 ms and then 1 ms splits the expected 1500 ms delay. The test fails if
        // MainActivity starts even one millisecond early.
        ShadowLooper.idleMainLooper(1499, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(Duration.ofMillis(1).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The latest dialog is still the first one, so the stored flag must keep the second launch
        // from showing the dialog again.
        assertEquals(dialog, ShadowDialog.getLatestDialog())
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeFinishesWithoutStoringConsent() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnDisagree).performClick()
        assertTrue(splash.isFinishing)
        // With false as the default, this passes only when the key is absent or stored as false.
        assertFalse(AppDataManager(RuntimeEnvironment.getApplication()).getBoolean("has_show_privacy_dialog", false))
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").any { it.msg == "submitPolicyGrantResult false" })
    }
}
