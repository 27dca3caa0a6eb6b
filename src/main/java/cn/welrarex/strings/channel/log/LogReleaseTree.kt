/*
 * Log tree that drops verbose messages and sends debug, info, warn and error output to Bugly's
 * log. Other priorities go to the inherited releaseLog.
 */
package cn.welrarex.strings.channel.log

import android.util.Log
import cn.welrarex.strings.common.log.LogDebugTree
import com.tencent.bugly.crashreport.BuglyLog

class LogReleaseTree : LogDebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (!isLoggable(tag, priority)) return

        super.log(priority, tag, message, t)
    }

    override fun releaseLog(priority: Int, tag: String?, message: String, t: Throwable?) {
        when (priority) {
            Log.DEBUG -> {
                BuglyLog.d(tag, message)
            }
            Log.INFO -> {
                BuglyLog.i(tag, message)
            }
            Log.WARN -> {
                BuglyLog.w(tag, message)
            }
            Log.ERROR -> {
                // Only the error level passes the throwable on; at debug, info and warn levels t
                // is not forwarded.
                BuglyLog.e(tag, message, t)
            }
            else -> {
                super.releaseLog(priority, tag, message, t)
            }
        }
    }

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        // Log.DEBUG is 3 and Log.VERBOSE is 2, so verbose is the only standard priority rejected
        // here.
        return priority >= Log.DEBUG
    }
}
