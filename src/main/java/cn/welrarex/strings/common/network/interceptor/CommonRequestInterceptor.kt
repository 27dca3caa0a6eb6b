package cn.welrarex.strings.common.network.interceptor

import java.util.Locale
import java.util.TimeZone

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The default header interceptor: adds the device's language and time zone to every request.
 */
class CommonRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val locale = Locale.getDefault()
        val request = chain.request().newBuilder()
            .header("accept-language", locale.language + "_" + locale.country)
            .header("Time-Zone", TimeZone.getDefault().id)
            .build()
        return chain.proceed(request)
    }
}
