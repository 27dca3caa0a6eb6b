/*
 * Shows one web page under a toolbar, configured through intent extras (title, URL, optional JSON
 * data) and through the intent type. The presenter is created before setUp because the listeners
 * chosen there read its headers, device info and instrument. For the "feedback" type, each
 * finished page load registers a bridge handler that uploads logs when the page reports a created
 * feedback, and then sends the page an init payload. Other types only re-issue navigations with
 * the presenter's headers.
 */
package cn.welrarex.tuner.ui.web

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import cn.welrarex.tuner.R
import cn.welrarex.tuner.ui.web.WebViewController.EventListener
import cn.welrarex.tuner.utils.UMengHelper
import com.androidnetworking.utils.ParseUtil
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class WebActivity : AppCompatActivity() {

    private var mPresenter: WebPresenter? = null
    private var mWebViewController: WebViewController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        // This must run before setUp, since the listeners it installs dereference mPresenter with
        // !!.
        mPresenter = WebPresenter(this)

        setUp()
    }

    private fun setUp() {
        // toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar_web)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            val title = intent.getStringExtra(INTENT_KEY_TITLE)
            setTitle(title)
        }

        // webView
        val rootView = findViewById<View>(R.id.layout_webView)
        mWebViewController = WebViewController(rootView)
        // The listener is set before loadUrl so that callbacks for the first page reach it.
        setWebViewEventListener(intent.type)

        val url = intent.getStringExtra(INTENT_KEY_URL)
        mWebViewController!!.loadUrl(url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // After finish, the item is still passed to super, and super's result is returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        UMengHelper.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMengHelper.onPause(this)
    }

    override fun onDestroy() {
        // The controller and presenter are released before the base teardown runs.
        mWebViewController!!.onDestroy()
        mPresenter!!.onDestroy()
        super.onDestroy()
    }

    private fun setWebViewEventListener(type: String?) {
        var type = type
        // A null or empty type becomes "", so it falls to the default branch.
        if (TextUtils.isEmpty(type)) {
            type = ""
        }

        if (type == "feedback") {
            mWebViewController!!.setEventListener(object : EventListener {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?) {
                    // Each in-view navigation is reloaded with the presenter's extra headers.
                    view!!.loadUrl(url!!, mPresenter!!.headers)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // The page may finish loading after finish(); in that case nothing is
                    // registered or sent.
                    if (isFinishing) {
                        return
                    }

                    // Because registration happens in onPageFinished, it is repeated after every
                    // page load.
                    mWebViewController!!.webView!!.registerHandler("onFeedbackCreated"
                    ) { data, _ ->
                        if (data is JSONObject) {
                            try {
                                val instrument = mPresenter!!.currentInstrument
                                Timber.i("current instrument: %s", instrument)

                                // 问题反馈创建后，上传日志。
                                val feedbackUUID = data.getString("feedback_uuid")
                                mPresenter!!.uploadLogFiles(feedbackUUID)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // The payload starts from the intent's JSON data when present, and
                    // "device_info" and "type_fixed" then overwrite any keys with the same name. A
                    // malformed data string throws, is caught, and initFeedback is not called.
                    var data = JSONObject()
                    val deviceInfo = mPresenter!!.deviceInfo
                    try {
                        if (intent.hasExtra(INTENT_KEY_DATA)) {
                            val jsonStr = intent.getStringExtra(INTENT_KEY_DATA)
                            data = JSONObject(jsonStr)
                        }
                        data.put("device_info", ParseUtil.getParserFactory().getString(deviceInfo))
                        data.put("type_fixed", "tuner")

                        Timber.i("Call initFeedback: %s", data.toString())
                        mWebViewController!!.webView!!.callHandler("initFeedback", data)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
        } else {
            mWebViewController!!.setEventListener(object : EventListener {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?) {
                    view!!.loadUrl(url!!, mPresenter!!.headers)
                }

                override fun onPageFinished(view: WebView?, url: String?) {}
            })
        }
    }

    companion object {
        /**
         * These extra keys are also used by callers such as PrivacyDialog to build the intent.
         */
        const val INTENT_KEY_URL: String = "url"
        const val INTENT_KEY_DATA: String = "data"
        const val INTENT_KEY_TITLE: String = "title"
    }
}
