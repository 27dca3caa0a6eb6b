/*
 * Installs a LogReleaseTree as the tree given to LogUtils.init, so Java or Kotlin callers set up
 * logging with one static call.
 */
package cn.welrarex.strings.channel.log

import android.content.Context
import cn.welrarex.strings.common.log.LogDebugTree
import cn.welrarex.strings.common.log.LogUtils

object LogUtilsWrapper {

    @JvmStatic
    fun init(context: Context) {
        val prodTree: LogDebugTree = LogReleaseTree()
        LogUtils.init(context, prodTree)
    }
}
