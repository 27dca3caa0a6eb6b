/*
 * Keeps the model folder in internal storage in step with the model folder bundled in assets. The
 * version in the bundled alg_version_config.json is compared with the version last stored in
 * preferences. Only when the bundled version is larger are the assets copied and the stored
 * version updated. getAlgoFilePath gives the destination that AlgoStarter hands to the algorithm.
 */
package com.synotor.algo

import android.content.Context

import cn.welrarex.strings.common.file.FileUtilsKt

import org.json.JSONObject

import timber.log.Timber

object FileUtils {


    private const val FOLDER_MODEL = "model"
    private const val ALGO_CONFIG_FILE_VERSION_KEY = "algo_config_file_version"


    fun getAlgoFilePath(context: Context): String {
        return context.filesDir.absolutePath + "/" + FOLDER_MODEL
    }

    /**
     * A missing JSON key and a missing preference both read as 0, so a bundle without the key
     * never triggers a copy. For example, bundled 3 against stored 2 copies, but 2 against 2 does
     * not.
     */
    private fun ifNeedUpgradeAlgo(context: Context): Boolean {
        val newAlgoVersion: Long = getAlgoConfigFileNewVersion(context)
        val oldAlgoVersion: Long = PreferencesUtil.getInstance(context).getAlgoFileVersion()
        Timber.i("algo newAlgoVersion = $newAlgoVersion, oldAlgoVersion = $oldAlgoVersion")
        return newAlgoVersion > oldAlgoVersion
    }

    /**
     * Opening the asset throws if it is absent. This call sits outside the try in
     * copyModelFromAssetsIfNeeded, so the exception reaches the caller.
     */
    private fun readAlgoVersionJson(context: Context): String {
        val versionJson = context.assets.open(
            FOLDER_MODEL + "/" + "alg_version_config.json"
        ).bufferedReader().use {
            it.readText()
        }
        Timber.i("algo version json = $versionJson")

        return versionJson
    }

    private fun getAlgoConfigFileNewVersion(context: Context): Long {
        val versionJson = readAlgoVersionJson(context)
        return JSONObject(versionJson).optLong(
            ALGO_CONFIG_FILE_VERSION_KEY,
            0
        )
    }

    /**
     * Reads the bundled JSON again to get the version to store.
     */
    private fun updateAlgoConfigFileVersion(context: Context) {
        PreferencesUtil.getInstance(context)
            .setAlgoFileVersion(getAlgoConfigFileNewVersion(context))
        Timber.i("algo version update to local succeed.")
    }

    fun copyModelFromAssetsIfNeeded(context: Context) {

        if (ifNeedUpgradeAlgo(context)) {
            try {
                FileUtilsKt.copyAssetsToInternalPath(
                    context,
                    FOLDER_MODEL,
                    getAlgoFilePath(context)
                )

                // The stored version is written only after the copy returns. A failed copy keeps
                // the old version, so the next call retries the copy.
                updateAlgoConfigFileVersion(context)
            } catch (e: Exception) {
                // Copy failures are only printed, and the caller goes on with whatever files are
                // already on disk.
                e.printStackTrace()
            }
        } else {
            Timber.i("algo local file is up-to-dated")
        }
    }
}
