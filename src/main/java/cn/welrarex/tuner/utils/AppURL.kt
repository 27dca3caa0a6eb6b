/*
 * Builds server URLs: baseURL returns the selected host, and domain appends the API version path
 * to it. Most other constants are relative paths or templates with %s placeholders that must be
 * filled before use, and the retry page is a bundled asset shown by the web view when offline.
 */
package cn.welrarex.tuner.utils

import android.text.TextUtils

import kotlin.jvm.JvmStatic

object AppURL {

    /**
     * WebView 无网络时加载的重试页，内置于assets中
     */
    const val URL_RETRY = "file:///android_asset/web/webView_retry.html"
    const val API_VERSION = "/client/v2"
    /** 用于探测网络是否畅通 */

    const val URL_CHECK_DOMAIN = "/domain_test"

    /** 隐私政策 */
    const val URL_PRIVACY = "https://api.beta-host.example/client/v1/privacy_tuner?channel=%s"

    const val URL_USER_TERMS = "https://api.gamma-host.example/client/v2/service_protocol_tuner?channel=%s"
    const val URL_CONTACT = "/contact"

    /** 问题反馈 */
    const val URL_FEEDBACK_PROBLEMS = "/feedbacks?version=v2&user_uuid=%s&device_uuid=%s"

    /** 获取uptoken */
    const val URL_GET_QINIU_TOKEN = "/qiniu/upToken?type=%s"
    /** 上传媒体 */
    const val URL_UPLOAD_MEDIA = "/medias/%s?type=%s"




    private val BASE_URL = arrayOf(
        "https://api.alpha-host.example",
        "https://api.beta-host.example",
        "https://api.gamma-host.example"
    )

    @JvmStatic
    val domain: String
        get() = "$baseURL$API_VERSION"


    /**
     * Holds the selected host. Null means nothing has been chosen yet, so the getter falls back to
     * the first BASE_URL entry.
     */
    private var currentURL: String? = null
    var baseURL: String
        get() = if (TextUtils.isEmpty(currentURL)) BASE_URL[0] else currentURL!!
        set(url) {
            // Example: setting an empty string stores BASE_URL[0], so domain becomes that host
            // followed by /client/v2.
            currentURL = if (TextUtils.isEmpty(url)) {
                BASE_URL[0]
            } else {
                url
            }
        }
}
