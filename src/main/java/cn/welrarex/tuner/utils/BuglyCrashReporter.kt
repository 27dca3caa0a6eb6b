/*
 * Implements CrashReporter on top of the Bugly crash-report SDK: init registers the app ID with a
 * default user strategy, and caught throwables are posted as handled exceptions.
 */
package cn.welrarex.tuner.utils

import android.content.Context

import com.tencent.bugly.crashreport.CrashReport

object BuglyCrashReporter : CrashReporter {

    private const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"

    override fun init(context: Context?) {
        CrashReport.initCrashReport(context, BUGLY_APP_ID, false, CrashReport.UserStrategy(context))
    }

    override fun reportThrowable(throwable: Throwable?) {
        CrashReport.postCatchedException(throwable)
    }
}
