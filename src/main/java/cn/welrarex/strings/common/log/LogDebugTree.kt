/*
 * Splits each Timber call between logcat and the log files. createStackElementTag records the
 * caller per thread. log builds a file tag from that caller plus the registered tags, forwards the
 * raw message to releaseLog, and passes DEBUG-and-above lines to LogUtils.logToFile. The tag list
 * is copy-on-write, so it can change while another thread iterates it.
 */
package cn.welrarex.strings.common.log

import android.util.Log

import java.util.concurrent.CopyOnWriteArrayList

import timber.log.Timber

/**
 * 自定义日志 tree
 */
open class LogDebugTree : Timber.DebugTree() {
    /**
     * Holds the caller text for one log call on this thread; log clears it afterwards so a later
     * call with an explicit tag does not reuse it.
     */
    private val mTraceInfo = ThreadLocal<String>()

    companion object {
        private const val SEPARATOR = " - "
        private const val SPACE = " "
    }

    private val mTags = CopyOnWriteArrayList<String>()

    override fun createStackElementTag(
        element: StackTraceElement
    ): String {
        // Stored per thread as a side effect so appendTag can prefix file lines with the caller,
        // e.g. (LogUtils.kt:43)#logToFile. A call with an explicit tag skips this and gets none.
        mTraceInfo.set(String.format(
            "(%s:%s)#%s", element.fileName,
            element.lineNumber, element.methodName
        ))
        return mTraceInfo.get() ?: ""
    }

    override fun log(
        priority: Int,
        tag: String?,
        message: String,
        t: Throwable?
    ) {
        // Must run before the remove below, because appendTag reads this call's trace info.
        val appendTag = appendTag(tag)
        mTraceInfo.remove()
        val formatMessage = formatMessage(message)
        // Logcat gets the raw message; only the file line carries the thread prefix.
        releaseLog(priority, tag, message, t)
        // VERBOSE lines reach logcat only.
        if (priority >= Log.DEBUG)
            LogUtils.logToFile(priority, appendTag, formatMessage)
    }

    fun appendTag(tag: String?): String {
        val builder = StringBuilder()
        builder.append(mTraceInfo.get().orEmpty())
        builder.append(SPACE)
        // With tags A and B, tag T and trace (X.kt:5)#f, this builds "(X.kt:5)#f A - B - T "; with
        // no tags registered the tag is dropped and "(X.kt:5)#f " remains.
        for ((index, item) in mTags.withIndex()) {
            builder.append(item).append(if (index == mTags.size - 1) if (tag.isNullOrEmpty()) SPACE else SEPARATOR + tag + SPACE else SEPARATOR)
        }
        return builder.toString()
    }

    private fun formatMessage(msg: String): String {
        return Thread.currentThread().toString() + SEPARATOR + msg
    }

    /**
     * 可单独移除某个Tag
     */
    fun removeTag(tag: String) = mTags.remove(tag)

    /**
     * 新增tag
     */
    fun addTag(vararg tags: String): LogDebugTree {
        // Names already in the list are skipped, and this is returned so calls can chain.
        tags.forEach {
            if (!mTags.contains(it)) mTags.add(it)
        }
        return this
    }

    /**
     * 可重写
     */
    open fun releaseLog(
        priority: Int,
        tag: String?,
        message: String,
        t: Throwable?
    ) {
        super.log(priority, tag, message, t)
    }
}
