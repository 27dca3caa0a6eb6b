// Stand-in for UMeng's analytics (the served one fails JVM verification): logs what it is told.
package com.umeng.analytics

import android.content.Context
import android.util.Log

/**
 * Each call here only writes an Info log line. UMeng's real agent records and reports analytics
 * instead.
 */
object MobclickAgent {

    enum class EScenarioType { E_UM_NORMAL }

    private const val TAG = "MobclickAgent"

    @JvmStatic
    fun setScenarioType(context: Context, type: EScenarioType) {
        Log.i(TAG, "setScenarioType $type")
    }

    @JvmStatic
    fun setCatchUncaughtExceptions(enabled: Boolean) {
        Log.i(TAG, "setCatchUncaughtExceptions $enabled")
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        Log.i(TAG, "onEvent $eventId")
    }

    @JvmStatic
    fun onResume(context: Context) {
        Log.i(TAG, "onResume ${context.javaClass.simpleName}")
    }

    @JvmStatic
    fun onPause(context: Context) {
        Log.i(TAG, "onPause ${context.javaClass.simpleName}")
    }

    @JvmStatic
    fun onKillProcess(context: Context) {
        Log.i(TAG, "onKillProcess")
    }
}
