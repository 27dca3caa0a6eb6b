/*
 * Wraps a bridge-enabled WebView and two optional progress bars taken from a layout, and sets up
 * its settings and clients when the object is built. Navigation passes through a custom
 * WebViewClient that sends offline or retry requests to a bundled page and hands every other URL
 * to the EventListener. WebChromeClient progress drives the page state: below 10 marks a load
 * start and above 90 a load finish. The shared mIsLoadFinished flag blocks download links and
 * repeated finish handling. setEventListener must be called before the first load, and
 * loadUrl(url) works only until onDestroy clears the data manager.
 */
package cn.welrarex.tuner.ui.web

import android.content.pm.ApplicationInfo
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebHistoryItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import cn.welrarex.tuner.R
import cn.welrarex.tuner.data.AppDataManager
import cn.welrarex.tuner.data.DataManager
import cn.welrarex.tuner.utils.AppURL.URL_RETRY
import cn.welrarex.tuner.utils.NetworkUtils

import timber.log.Timber

import wendu.webviewjavascriptbridge.WVJBWebView

class WebViewController(layoutView: View) {

    /**
     * Both progress bars may be absent from the layout, so every use null-checks them.
     */
    private val mProgress: ProgressBar? = layoutView.findViewById(R.id.progress)
    var webView: WVJBWebView? = layoutView.findViewById(R.id.webview)
    private val mLoading: ProgressBar? = layoutView.findViewById(R.id.loading)
    /**
     * Dereferenced with !! when a URL is intercepted and when a page finishes, so it must be set
     * before any page loads.
     */
    private var mEventListener: EventListener? = null
    private var mDataManager: DataManager? = null
    /**
     * Reset to false on each progress value below 10 and set to true once finish handling has run;
     * while false, download links are ignored, and while true, repeat finish callbacks are
     * skipped.
     */
    private var mIsLoadFinished = false

    fun onDestroy() {
        webView!!.stopLoading()
        mDataManager = null
    }

    private fun initWebView() {
        // Remote debugging of web contents follows the app's debuggable flag.
        WebView.setWebContentsDebuggingEnabled(
            (webView!!.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )
        webView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView!!.settings.javaScriptEnabled = true
        //加载完成前暂不加载图片
        webView!!.settings.blockNetworkImage = false
        // Images stay off until onPageLoadFinish turns them back on for any page other than the
        // retry page.
        webView!!.settings.loadsImagesAutomatically = false

        webView!!.settings.allowFileAccess = true
        // File URLs may load, but they cannot read other file URLs or content from other origins.
        webView!!.settings.allowFileAccessFromFileURLs = false
        webView!!.settings.allowUniversalAccessFromFileURLs = false
        webView!!.settings.allowContentAccess = true

        // Reads the property declared further down, which is already set here because Kotlin runs
        // property initializers and the init block in declaration order.
        webView!!.webViewClient = webViewClient
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // Example: progress 5 starts a load cycle, 95 and 100 both try to finish it (the
                // flag drops the second call), and 50 only moves the bar.
                if (newProgress < 10) {
                    onPageLoadStart()
                } else if (newProgress > 90) {
                    onPageLoadFinish(view, view.url)
                }

                if (mProgress != null) {
                    if (mProgress.visibility != View.VISIBLE) {
                        mProgress.visibility = View.VISIBLE
                    }

                    mProgress.progress = newProgress
                    // With the default maximum of 100 the bar hides at full progress and shows
                    // again on the next callback.
                    if (newProgress == mProgress.max) {
                        mProgress.visibility = View.GONE
                    }
                }
            }
        }
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // While offline, any navigation is replaced by the retry page, as is a request for the
            // retry page itself.
            if (!NetworkUtils.isNetworkConnected() || URL_RETRY == url) {
                //检测到无网络加载预设的提示页
                webView!!.loadUrl(URL_RETRY)
                return true
            }

            if (!mIsLoadFinished && url.contains("/download")) {
                //页面未加载完成前，不响应下载类链接
                return true
            }

            // Returning true keeps the WebView from navigating on its own, so the listener must
            // decide whether and how to load the URL.
            mEventListener!!.shouldOverrideUrlLoading(view, url)
            return true
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Timber.e(
                """
                   Load web page error:
                   errorCode: $errorCode
                   desc: $description
                """.trimIndent()
            )
        }
    }

    init {
        initWebView()
        val context = layoutView.context
        // Supplies the default headers used by loadUrl(url).
        mDataManager = AppDataManager(context)
    }

    /**
     * 在监听网页加载进度中使用，进度值小于10时调用
     */
    private fun onPageLoadStart() {
        if (mLoading != null) {
            mLoading.visibility = View.VISIBLE
        }

        //等待网页加载过程中，暂时禁止网页点击
        if (null != webView) {
            // Clicks stay off until onPageLoadFinish enables them again.
            webView!!.isEnabled = false
            webView!!.isClickable = false
            mIsLoadFinished = false
        }
    }

    /**
     * 在监听网页加载进度中使用
     *
     * @param url 加载完成的url
     */
    private fun onPageLoadFinish(view: WebView, url: String) {

        //已加载完成时过滤重复回调
        if (mIsLoadFinished) {
            return
        }

        if (mLoading != null) {
            mLoading.visibility = View.GONE
        }

        if (null != webView) {
            webView!!.isEnabled = true
            webView!!.isClickable = true
            // Lets page script write to the app log; null payloads are dropped.
            webView!!.registerHandler("jsLog") { data, _ ->
                if (data != null) Timber.i("jsLog: $data")
            }

            if (URL_RETRY == url) {
                // On the retry page, the script's retry call goes back to the failed page, but
                // only once the network is connected; otherwise it does nothing.
                webView!!.registerHandler("retry") { _, _ ->
                    if (NetworkUtils.isNetworkConnected()) {
                        //网络恢复后返回原页面
                        webView!!.goBack()
                    }
                }
            } else {
                if (webView!!.settings.loadsImagesAutomatically == false) {
                    //页面加载完成后再开启图片加载
                    webView!!.settings.loadsImagesAutomatically = true
                }
            }

            mIsLoadFinished = true
            // The listener hears about each load cycle once, after the flag is set.
            mEventListener!!.onPageFinished(view, url)
        }
    }

    /**
     * Consumes the back key only when online and the previous history entry differs from the
     * current URL. Example: history [A, B] at index 1 goes back to A and returns true; history [A,
     * A] returns false, leaving the caller to handle back.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView!!.canGoBack()) {
                if (NetworkUtils.isNetworkConnected()) {
                    //上一条历史记录与当前页相同时不返回
                    val webBackForwardList = webView!!.copyBackForwardList()
                    var webHistoryItem: WebHistoryItem
                    if (webBackForwardList.size > 0) {
                        webHistoryItem =
                            webBackForwardList.getItemAtIndex(webBackForwardList.currentIndex - 1)
                        val url = webHistoryItem.url
                        if (url != webView!!.url) {
                            webView!!.goBack()
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    fun loadUrl(url: String?) {
        // Uses the data manager's headers, so the URL must be non-null and onDestroy must not have
        // run yet.
        webView!!.loadUrl(url!!, mDataManager!!.getHeaders())
    }

    fun loadUrl(url: String?, headers: Map<String, String>?) {
        // Neither the URL nor the header map may be null.
        webView!!.loadUrl(url!!, headers!!)
    }

    /**
     * Receives intercepted URLs and one finish notification per load cycle.
     */
    interface EventListener {
        fun shouldOverrideUrlLoading(view: WebView?, url: String?)
        fun onPageFinished(view: WebView?, url: String?)
    }

    fun setEventListener(eventListener: EventListener?) {
        mEventListener = eventListener
    }
}
