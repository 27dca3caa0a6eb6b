package cn.welrarex.tuner.utils

import android.content.Context

/**
 * Reports crashes. init accepts a null context.
 */
interface CrashReporter {
    /**
     * 初始化崩溃上报
     *
     * @param context  context
     */
    fun init(context: Context?)

    /**
     * subclass should report the crash manually
     *
     * @param throwable 异常
     */
    fun reportThrowable(throwable: Throwable?)
}
