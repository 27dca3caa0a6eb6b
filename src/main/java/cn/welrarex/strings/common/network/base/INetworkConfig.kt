/*
 * Declares the settings a network layer needs: a base URL, a debug switch and an application
 * context.
 */
package cn.welrarex.strings.common.network.base

import android.content.Context

interface INetworkConfig {

    fun baseUrl(): String

    /**
     * 是否允许DEBUG模式
     *
     * @return 是否允许DEBUG模式
     */
    val isDebugEnable: Boolean

    val applicationContext: Context
}
