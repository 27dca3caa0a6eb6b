/*
 * Runs log work on one background HandlerThread so it executes in order off the caller's thread.
 * Log messages carry text from another library, which is decoded and re-logged through Timber at a
 * mapped level. Because that Timber call goes through LogDebugTree, it comes back here as a write
 * message. Write messages append a formatted line to the debug file, the formal file, or both.
 * initThread must run first; exit drops anything still queued.
 */
package cn.welrarex.strings.common.log

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log

import java.nio.charset.StandardCharsets

import timber.log.Timber

object LogThread {

    private const val MSG_LOG = 1
    private const val MSG_WRITE_LOG_TO_FILE = 2


    @Volatile
    private var sHandler: LogHandler? = null
    private var sThread: HandlerThread? = null

    fun initThread() {
        // A second call after a successful start does nothing.
        if (sThread == null) {
            sThread = HandlerThread("LogThread")
            sThread!!.start()

            // The looper is only valid once start() has run.
            val looper = sThread!!.looper
            sHandler = LogHandler(looper)
        }
    }

    @JvmStatic
    fun log(level: Int, str: ByteArray) {

        // 异步写日志
        // Dropped silently before initThread or after exit; read once, as exit() may run meanwhile.
        val handler = sHandler ?: return
        val message = handler.obtainMessage()
        message.what = MSG_LOG
        message.arg1 = level
        // The UTF-8 text gets an "algo " prefix so those lines can be told apart in logs.
        message.obj = "algo " + String(str, StandardCharsets.UTF_8)
        handler.sendMessage(message)
    }

    fun exit() {
        if (sHandler != null) {
            // Pending messages are removed rather than handled, so queued lines are never written.
            // With both fields null, initThread can start a fresh thread.
            sHandler!!.removeCallbacksAndMessages(null)
            sHandler = null
        }
        if (sThread != null) {
            sThread!!.quitSafely()
            sThread = null
        }
    }

    @JvmStatic
    fun writeToFile(logContent: String, level: Int = Log.INFO) {
        val handler = sHandler ?: return
        val message = handler.obtainMessage(MSG_WRITE_LOG_TO_FILE, logContent)
        message.arg1 = level
        handler.sendMessage(message)
    }

    class LogHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOG -> {
                    val message = msg.obj.toString()
                    // 算法库的日志级别: 1=error 2=warn 4=info 8=debug
                    when (msg.arg1) {
                        // Codes outside 1, 2, 4 and 8 fall to verbose, which LogDebugTree keeps
                        // out of the files.
                        1 -> Timber.e(message)
                        2 -> Timber.w(message)
                        4 -> Timber.i(message)
                        8 -> Timber.d(message)
                        else -> Timber.v(message)
                    }
                }
                MSG_WRITE_LOG_TO_FILE -> {

                    val message = msg.obj.toString()
                    // Levels use android.util.Log values: DEBUG (3) goes to the debug file only,
                    // while INFO, WARN and ERROR go to both files.
                    val logLevel = msg.arg1

                    // 把所有日志 保存到 _debug.log 文件中
                    if (logLevel >= Log.DEBUG) {
                        // Files are read when the message is handled, so a file set by a later
                        // init is used.
                        LogUtils.logFileDebug?.let { LogFileUtils.writeLogToFile(it, message) }
                    }
                    // 正式 日志文件
                    if (logLevel >= Log.INFO) {
                        LogUtils.logFile?.let { LogFileUtils.writeLogToFile(it, message) }
                    }

                }

            }

        }

    }
}
