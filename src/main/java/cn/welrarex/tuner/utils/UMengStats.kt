/*
 * Stats hooks in which only disagreePrivacy must be implemented; every other method does nothing
 * by default.
 */
package cn.welrarex.tuner.utils

import android.content.Context

interface UMengStats {

    fun preInit(context: Context){}

    fun init(context: Context){}

    fun disagreePrivacy(context: Context)

    fun onKillProcess(context: Context){}

    fun onResume(context: Context){}

    fun onPause(context: Context){}

}
