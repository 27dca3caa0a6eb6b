/*
 * Tests the settings entries and the splash privacy dialog. Settings is reached from a main screen
 * started without the microphone, and each entry is clicked and the started intent inspected. The
 * store entries are tried again with activity resolution turned on, where the intent finds no app
 * store and a toast must appear. The dialog's clickable spans are found in text order, each is
 * clicked to check the page it opens, and the dialog is dismissed at the end.
 */
package cn.welrarex.tuner.ui.setting

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.TextView

import cn.welrarex.tuner.R
import cn.welrarex.tuner.data.AppDataManager
import cn.welrarex.tuner.ui.main.Microphone.startMain
import cn.welrarex.tuner.ui.splash.SplashActivity
import cn.welrarex.tuner.ui.web.WebActivity
import cn.welrarex.tuner.utils.AppURL

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    /**
     * Starting without the microphone keeps listening off, and MainActivity's setUp still runs, so
     * the device id is stored before Settings opens.
     */
    private fun openSettings(): SettingActivity {
        val main = startMain(granted = false).get()
        main.findViewById<android.view.View>(R.id.iv_setting).performClick()
        return Robolectric.buildActivity(SettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * Each call consumes the next started intent, so every entry must be clicked once, in the
     * order it is checked.
     */
    private fun SettingActivity.click(id: Int): Intent {
        findViewById<TextView>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun eachEntryOpensWhatItSays() {
        val settings = openSettings()
        assertEquals("Strings Tuner 2.2.5", settings.findViewById<TextView>(R.id.tv_app).text)
        assertEquals("Rate Strings Tuner", settings.findViewById<TextView>(R.id.tv_evaluation).text)

        val market = settings.click(R.id.tv_evaluation)
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=cn.welrarex.tuner", market.dataString)

        // Taken from the id that MainActivity.setUp stored; the feedback URL must carry exactly
        // this value.
        val deviceId = AppDataManager(settings).getDeviceId()
        assertTrue(deviceId.isNotEmpty())
        val feedback = settings.click(R.id.tv_feedback)
        assertEquals(WebActivity::class.java.name, feedback.component!!.className)
        assertEquals("feedback", feedback.type)
        assertEquals("Feedback", feedback.getStringExtra("title"))
        // The URL's user_uuid part is empty here, and the language and country parts follow the
        // test's default locale.
        assertEquals(AppURL.domain + "/feedbacks?version=v2&user_uuid=&device_uuid=$deviceId&language=en_US&country=US", feedback.getStringExtra("url"))

        val contact = settings.click(R.id.tv_contact)
        assertEquals("Contact us", contact.getStringExtra("title"))
        assertEquals(AppURL.domain + "/contact", contact.getStringExtra("url"))

        val privacy = settings.click(R.id.tv_privacy)
        assertEquals("privacy", privacy.type)
        assertTrue(privacy.getStringExtra("url")!!.endsWith("/client/v1/privacy_tuner?channel=common"))

        val store = settings.click(R.id.tv_recommend)
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").any { it.msg == "onEvent tuner_clicked_recommend" })
        assertEquals("market://details?id=cn.welrarex.strings", store.dataString)
    }

    @Test
    fun evaluationAndRecommendWithoutAnAppStoreShowAToast() {
        val settings = openSettings()
        // With activity checking on, starting an intent that no activity resolves throws, which
        // drives both entries to their no-app-store toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        settings.findViewById<TextView>(R.id.tv_recommend).performClick()
        assertEquals("No app store is installed", ShadowToast.getTextOfLatestToast())
        // The toasts are cleared so that the second assertion cannot pass on the first entry's
        // toast.
        ShadowToast.reset()
        settings.findViewById<TextView>(R.id.tv_evaluation).performClick()
        assertEquals("No app store is installed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thePrivacyDialogLinksOpenTheirPages() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvPrivacyContent)
        val text = content.text as Spanned
        // getSpans does not promise text order, so the spans are sorted by start so that index 0
        // and 1 match the link order in the text.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("Privacy Policy", "Terms of Service"), links.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })

        links[0].onClick(content)
        val privacy = shadowOf(splash).nextStartedActivity
        assertEquals(WebActivity::class.java.name, privacy.component!!.className)
        assertEquals("Privacy Policy", privacy.getStringExtra(WebActivity.INTENT_KEY_TITLE))
        assertTrue(privacy.getStringExtra(WebActivity.INTENT_KEY_URL)!!.endsWith("/client/v1/privacy_tuner?channel=common"))

        links[1].onClick(content)
        val terms = shadowOf(splash).nextStartedActivity
        assertEquals("Terms of Service", terms.getStringExtra(WebActivity.INTENT_KEY_TITLE))
        assertTrue(terms.getStringExtra(WebActivity.INTENT_KEY_URL)!!.endsWith("/client/v2/service_protocol_tuner?channel=common"))
        // The dialog is closed with its disagree button once the link checks are done.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnDisagree).performClick()
    }
}
