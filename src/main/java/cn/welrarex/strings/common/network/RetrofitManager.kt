/*
 * Builds and caches Retrofit instances for the base URL supplied by an INetworkConfig, and they
 * share one OkHttpClient created on first use. init must run before the first getService call,
 * because every step reads the config with !! and throws NullPointerException otherwise.
 * getService goes through the double-checked singleton to getRetrofit, which returns the cached
 * Retrofit for the base URL or builds one around the shared client.
 */
package cn.welrarex.strings.common.network

import cn.welrarex.strings.common.network.base.INetworkConfig
import cn.welrarex.strings.common.network.interceptor.CommonRequestInterceptor
import cn.welrarex.strings.common.network.interceptor.CommonResponseInterceptor

import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManager {

    private var okHttpClient: OkHttpClient? = null

    private val retrofitHashMap: HashMap<String, Retrofit> = HashMap()

    @Synchronized
    fun getRetrofit(headerInterceptor: Interceptor?): Retrofit {

        // The cache is keyed only by base URL, so a later call with a different headerInterceptor
        // gets the Retrofit built by the first call.
        if (retrofitHashMap.containsKey(sNetworkConfig!!.baseUrl())) {

            return retrofitHashMap[sNetworkConfig!!.baseUrl()]!!

        } else {
            // GsonConverterFactory.create() uses its own default Gson, not JsonUtils.gson, so
            // Ignore fields are not excluded from bodies converted here.
            val retrofit = Retrofit.Builder()
                    .baseUrl(sNetworkConfig!!.baseUrl())
                    .client(getOkHttpClient(headerInterceptor))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            retrofitHashMap[sNetworkConfig!!.baseUrl()] = retrofit
            return retrofit
        }

    }

    private fun getOkHttpClient(headerInterceptor: Interceptor?): OkHttpClient {

        // The client is built only once, so headerInterceptor matters only on the first build, and
        // CommonRequestInterceptor is used when it is null.
        if (okHttpClient == null) {

            // The cache holds 10 * 1024 * 1024 = 10485760 bytes in the app cache directory.
            // Interceptors run in the order added, so logging sees each request after the two
            // earlier interceptors have handled it.
            okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(45, TimeUnit.SECONDS)
                    .readTimeout(45, TimeUnit.SECONDS)
                    .writeTimeout(45, TimeUnit.SECONDS)
                    .cache(Cache(sNetworkConfig!!.applicationContext.cacheDir, 10 * 1024 * 1024))
                    .addInterceptor(headerInterceptor ?: CommonRequestInterceptor())
                    .addInterceptor(CommonResponseInterceptor())
                    // Bodies are logged only when the config allows debugging.
                    .addInterceptor(HttpLoggingInterceptor().setLevel(
                            if (sNetworkConfig!!.isDebugEnable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE))
                    .build()
        }

        return okHttpClient!!
    }

    companion object {

        //双重检查锁定单例
        @Volatile
        private var sInstance: RetrofitManager? = null

        private var sNetworkConfig: INetworkConfig? = null

        fun init(networkConfig: INetworkConfig) {
            this.sNetworkConfig = networkConfig
        }

        val instance: RetrofitManager
            get() {

                sInstance ?: synchronized(RetrofitManager::class.java) {
                    sInstance ?: RetrofitManager().also { sInstance = it }
                }

                return sInstance!!
            }

        fun <T> getService(service: Class<T>, headerInterceptor: Interceptor? = null): T {

            return instance.getRetrofit(headerInterceptor).create(service)
        }
    }

}
