/*
 * Reports whether the active network is connected, asking the ConnectivityManager from the
 * application context; with no active network it answers false.
 */
package cn.welrarex.tuner.utils

import android.content.Context
import android.net.ConnectivityManager

import cn.welrarex.tuner.ui.BaseTunerApplication

object NetworkUtils {

    @JvmStatic
    fun isNetworkConnected(): Boolean {
        val manager = BaseTunerApplication.appContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
