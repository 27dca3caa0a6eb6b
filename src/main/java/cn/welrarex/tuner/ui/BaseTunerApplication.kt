/*
 * Application base that sets up logging, the tuner algorithm, UMeng pre-init and the shared HTTP
 * client in onCreate, then runs a subclass hook. It registers itself for activity lifecycle
 * callbacks and keeps a count of live activities. When that count falls to zero, it cleans up the
 * tuner.
 */
package cn.welrarex.tuner.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import cn.welrarex.strings.channel.log.LogUtilsWrapper
import cn.welrarex.tuner.utils.AlgorithmManager
import cn.welrarex.tuner.utils.UMengHelper

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.interceptors.HttpLoggingInterceptor
import com.androidnetworking.internal.InternalNetworking
import com.androidnetworking.utils.Utils

import java.util.concurrent.TimeUnit

import timber.log.Timber

abstract class BaseTunerApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {

        /**
         * Goes up on every create and down on every destroy; cleanup runs when it reaches zero or
         * below.
         */
        var activityRefNum = 0

        /**
         * Set in onCreate, so reading it any earlier throws because it is lateinit.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context

        fun appContext(): Context = appContext
    }

    private fun appExit() {
        AlgorithmManager.cleanTuner()
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {

        activityRefNum -= 1
        Timber.i("tuner app ${activity.localClassName} stopped ref = $activityRefNum")

        // Uses <= 0 rather than == 0, so cleanup also runs if the count goes negative. For
        // example, two creates and then two destroys step 2, 1, 0, and cleanup runs once.
        if (activityRefNum <= 0) {
            appExit()
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityRefNum += 1
        Timber.i("tuner app ${activity.localClassName} created ref = $activityRefNum")
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        privacyChecker()
    }

    override fun onCreate() {
        super.onCreate()

        // Assigned first so that any init call below that uses appContext() finds it already set.
        appContext = this

        registerActivityLifecycleCallbacks(this)

        initCommonSdk()
        // Shared setup runs before the subclass hook, so subclasses can rely on it.
        initNonCommonSdk()
    }

    private fun privacyChecker() {}

    private fun initCommonSdk() {

        LogUtilsWrapper.init(this)
        AlgorithmManager.init()

        UMengHelper.preInit(this)

        val loggingInterceptor = HttpLoggingInterceptor { message -> Timber.d("OkHttp %s", message) }
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        // Extends the library's current client with 30 second timeouts, a 10 MiB disk cache (10 *
        // 1024 * 1024 bytes) and BASIC logging through Timber, then hands it to AndroidNetworking.
        val okHttpClient = InternalNetworking.getClient()
            .newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .cache(Utils.getCache(applicationContext, 10 * 1024 * 1024, "cache_an"))
            .addInterceptor(loggingInterceptor)
            .build()
        AndroidNetworking.initialize(applicationContext, okHttpClient)

        // Caps concurrent requests at 5 on whatever client InternalNetworking returns at this
        // point.
        InternalNetworking.getClient().dispatcher().maxRequests = 5
    }

    abstract fun initNonCommonSdk()
}
