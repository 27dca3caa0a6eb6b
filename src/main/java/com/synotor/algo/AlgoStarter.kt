/*
 * Loads the model files and starts the native algorithm. It first brings the on-disk model folder
 * up to date from assets, then passes that folder and a device level to the algorithm, then
 * prepares the tuner.
 */
package com.synotor.algo

import android.content.Context

import cn.welrarex.strings.common.util.AppConstants

object AlgoStarter {

    /**
     * This flag is set only after the whole sequence finishes. If a step throws, the flag stays
     * false and the next call tries again.
     */
    private var mHasInitAlgorithm = false

    @JvmStatic
    fun initAppAlgo(context: Context) {
        if (!mHasInitAlgorithm) {
            FileUtils.copyModelFromAssetsIfNeeded(context)
            SfeInterface.appAlgorithmInitV2(
                0,
                AppConstants.getDeviceLevelAlgo("unknown"),
                FileUtils.getAlgoFilePath(context)
            )
            SfeInterface.prepareTuner(0.1f)

            mHasInitAlgorithm = true
        }
    }


    /**
     * Runs the same sequence as initAppAlgo but never reads or sets the flag, so each call
     * initialises again.
     */
    fun initTunerAlgo(context: Context) {
        FileUtils.copyModelFromAssetsIfNeeded(context)
        SfeInterface.appAlgorithmInitV2(
            0,
            AppConstants.getDeviceLevelAlgo("unknown"),
            FileUtils.getAlgoFilePath(context)
        )
        SfeInterface.prepareTuner(0.1f)
    }
}
