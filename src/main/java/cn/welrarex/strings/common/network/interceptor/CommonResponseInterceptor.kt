/*
 * OkHttp interceptor that times each call from before passing the request down the chain until the
 * response returns. It logs the elapsed milliseconds at debug level and returns the response
 * unchanged.
 */
package cn.welrarex.strings.common.network.interceptor

import android.util.Log

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CommonResponseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val startTime = System.currentTimeMillis()
        val request: Request = chain.request()
        val response: Response = chain.proceed(request)
        // Wall-clock difference, so it covers later interceptors and the network as well as the
        // server.
        val requestDuration = System.currentTimeMillis() - startTime

        Log.d("ResponseInterceptor", "requestDuration = $requestDuration")

        return response
    }

}
