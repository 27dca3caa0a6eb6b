/*
 * Serves as the logging entry point. init installs the given tree as the only Timber tree, opens
 * that day's plain and debug files, and starts LogThread. After that, LogDebugTree calls
 * logToFile, which stamps a line and queues it on LogThread. Files are chosen only at init, so
 * later lines keep going to those files until init runs again.
 */
package cn.welrarex.strings.common.log

import android.content.Context
import android.util.Log

import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import timber.log.Timber

/**
 * 日志输出 入口
 */
object LogUtils {


    var logFile: File? = null

    /** debug log 文件   */
    var logFileDebug: File? = null

    const val LOG_FILE_RESUME_DAYS = 4

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private val DATE_FORMAT_THREAD_LOCAL = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA)
        }
    }

    fun init(
        context: Context,
        tree: LogDebugTree
    ) {
        // Removing the old trees first means repeated init calls do not send each line twice.
        Timber.uprootAll()
        Timber.plant(tree)

        val fullDateStr = DATE_FORMAT_THREAD_LOCAL.get()!!.format(Date())
        // The date part "yyyy-MM-dd" names "yyyy-MM-dd.log" and "yyyy-MM-dd_debug.log", which the
        // LogFileUtils patterns match.
        val fileName = fullDateStr.split(" ".toRegex())[0]
        logFile = LogFileUtils.getOrCreateLogFile(fileName, context)
        logFileDebug = LogFileUtils.getLocalLogFileDebug(fileName, context)

        LogThread.initThread()
    }

    fun logToFile(priority: Int, tag: String, message: String) {


        // Until init has set both files, lines reach logcat only.
        if (logFile == null || logFileDebug == null) {
            return
        }

        val fullDateStr = DATE_FORMAT_THREAD_LOCAL.get()!!.format(Date())
        // Produces e.g. "<time> I/<tag>: <message>" ending in a newline; unknown priorities such
        // as ASSERT are labelled "I".
        val saveData =
            String.format(
                "%s %s/%s: %s\n",
                fullDateStr,
                getLogLevel(priority),
                tag,
                message
            )

        LogThread.writeToFile(saveData, priority)
    }

    private fun getLogLevel(priority: Int): String {
        return when (priority) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            else -> "I"
        }
    }
}
