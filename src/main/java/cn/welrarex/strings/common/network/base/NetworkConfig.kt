/*
 * Implements INetworkConfig as the concrete source of the base URL, debug flag and application
 * context.
 */
package cn.welrarex.strings.common.network.base

import android.content.Context

class NetworkConfig : INetworkConfig {

    override fun baseUrl(): String {
        TODO("Not yet implemented")
    }

    override val isDebugEnable: Boolean
        get() = TODO("Not yet implemented")

    override val applicationContext: Context
        get() = TODO("Not yet implemented")

}
