/*
 * Opens WebActivity with a title, a URL and an optional intent type, then plays the page's part
 * through the WVJBWebView stub. Progress callbacks stand in for page loads, and a reflected
 * WVJB.call stands in for the page calling a registered handler. A MockWebServer set as
 * AppURL.baseURL receives the log upload. The tests cover the feedback page's device info and log
 * upload, the offline retry page, link loads held back until the first page has loaded, and
 * feedback calls that carry no usable uuid.
 */
package cn.welrarex.tuner.ui.web

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo

import cn.welrarex.tuner.R
import cn.welrarex.tuner.utils.AppURL

import java.util.concurrent.TimeUnit

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo

import wendu.webviewjavascriptbridge.WVJBWebView

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    private val server = MockWebServer()

    @After
    fun stop() {
        server.shutdown()
        // Resets the base URL after each test, so a later test never joins paths onto a server
        // that has already been shut down.
        AppURL.baseURL = ""
    }

    private fun open(url: String, type: String? = null): WVJBWebView {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)
            .setType(type).putExtra(WebActivity.INTENT_KEY_TITLE, "Page").putExtra(WebActivity.INTENT_KEY_URL, url)
        return Robolectric.buildActivity(WebActivity::class.java, intent).setup().get().findViewById(R.id.webview)
    }

    private fun finishLoading(web: WVJBWebView) {
        // Robolectric never really loads a page. Reporting progress 5 and then 100 stands in for a
        // load that starts and completes.
        shadowOf(web).webChromeClient.onProgressChanged(web, 5)
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
    }

    /** What a page does with WVJB.call(name, data). */
    private fun pageCalls(web: WVJBWebView, handler: String, data: String) {
        val bridge = shadowOf(web).getJavascriptInterface("WVJB")
        // call belongs to the stub's private inner Bridge class, so it is looked up by reflection
        // and made accessible. The stub posts the handler to the main looper, and the idle that
        // follows runs it.
        bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }.invoke(bridge, handler, data)
        ShadowLooper.idleMainLooper()
    }

    private fun online(connected: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the app see no connection.
        shadowOf(manager).setActiveNetworkInfo(if (connected) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
    }

    @Test
    fun theFeedbackPageGetsTheDeviceInfoAndUploadsTheLogs() {
        server.enqueue(MockResponse().setResponseCode(201))
        server.start()
        // trimEnd drops the server URL's trailing slash, so the upload path arrives as
        // /client/v2/... with a single slash, as asserted below.
        AppURL.baseURL = server.url("/").toString().trimEnd('/')
        val url = AppURL.domain + "/feedbacks?version=v2&user_uuid=&device_uuid=d-1"
        val web = open(url, "feedback")
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).lastAdditionalHttpHeaders.containsKey("Time-Zone"))

        finishLoading(web)
        val js = shadowOf(web).lastEvaluatedJavascript
        // js is the failure message, so a failure prints the evaluated script. The page must get
        // initFeedback with device_info and the fixed type tuner.
        assertTrue(js, js.contains("WVJBHandlers['initFeedback']") && js.contains("\"device_info\"") && js.contains("\"type_fixed\":\"tuner\""))

        pageCalls(web, "onFeedbackCreated", "{\"feedback_uuid\":\"f-1\"}")
        // The wait allows for an upload that reaches the server after pageCalls returns. A null
        // result, meaning no request, fails at the !!.
        val upload = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST", upload.method)
        // The feedback_uuid f-1 sent by the page names both the path and the zip file, which ties
        // the logs to that feedback.
        assertEquals("/client/v2/medias/f-1.zip?type=log", upload.path)
        assertTrue(upload.body.readUtf8().contains("filename=\"f-1.zip\""))
    }

    @Test
    fun offlineALinkLoadsTheRetryPageWhoseRetryGoesBackOnceOnline() {
        val web = open("http://localhost/contact")
        finishLoading(web)
        online(false)
        // Offline, the app claims the link (returns true) and loads the retry page instead of
        // /next.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://localhost/next"))
        assertEquals(AppURL.URL_RETRY, shadowOf(web).lastLoadedUrl)

        finishLoading(web)
        // Lets goBack be reached and counted. While still offline, retry must not go back; after
        // online(true), retry must go back exactly once.
        shadowOf(web).setCanGoBack(true)
        pageCalls(web, "retry", "")
        assertEquals(0, shadowOf(web).goBackInvocations)
        online(true)
        pageCalls(web, "retry", "")
        assertEquals(1, shadowOf(web).goBackInvocations)
    }

    @Test
    fun linksLoadWithTheHeadersAndDownloadsWaitForThePage() {
        val web = open("http://localhost/contact")
        // Before the first page finishes loading, the link is claimed but not loaded, so
        // lastLoadedUrl stays the start page.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://localhost/download/app"))
        assertEquals("http://localhost/contact", shadowOf(web).lastLoadedUrl)

        finishLoading(web)
        // A page that is not of type feedback gets no script when it finishes loading.
        assertNull(shadowOf(web).lastEvaluatedJavascript)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://localhost/download/app")
        assertEquals("http://localhost/download/app", shadowOf(web).lastLoadedUrl)
        // Link loads carry the app's extra headers. accept-language is checked here, and Time-Zone
        // in the first test.
        assertTrue(shadowOf(web).lastAdditionalHttpHeaders.containsKey("accept-language"))
    }

    @Test
    fun feedbackWithoutAUuidUploadsNothing() {
        server.start()
        AppURL.baseURL = server.url("/").toString().trimEnd('/')
        val web = open(AppURL.domain + "/feedbacks", "feedback")
        finishLoading(web)
        pageCalls(web, "onFeedbackCreated", "{\"other\":1}")
        // Neither a JSON object without feedback_uuid nor non-JSON text (which the stub passes on
        // as a String) may trigger an upload.
        pageCalls(web, "onFeedbackCreated", "not json")
        // The server is running, so any upload would show up here. A null after one second shows
        // that neither call sent anything.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS))
    }
}
