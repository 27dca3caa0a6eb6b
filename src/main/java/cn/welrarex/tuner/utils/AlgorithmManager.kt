/*
 * Static entry points that start the tuner algorithm library with the application context and
 * later clean up its tuner state.
 */
package cn.welrarex.tuner.utils

import cn.welrarex.tuner.ui.BaseTunerApplication

import com.synotor.algo.AlgoStarter
import com.synotor.algo.SfeInterface

import kotlin.jvm.JvmStatic

object AlgorithmManager {

    @JvmStatic
    fun init() {
        AlgoStarter.initTunerAlgo(BaseTunerApplication.appContext())
    }

    @JvmStatic
    fun cleanTuner() {
        SfeInterface.cleanTuner()
    }
}
