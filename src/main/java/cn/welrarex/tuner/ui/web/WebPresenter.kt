package cn.welrarex.tuner.ui.web

import android.content.Context

import cn.welrarex.strings.common.log.LogUtils
import cn.welrarex.tuner.data.AppDataManager
import cn.welrarex.tuner.data.DataManager
import cn.welrarex.tuner.data.model.DeviceInfo
import cn.welrarex.tuner.utils.FileUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import timber.log.Timber

/**
 * WebActivity's data: request headers, the current instrument, the device info and the feedback
 * log upload.
 */
class WebPresenter(context: Context) {

    private var mDataManager: DataManager? = AppDataManager(context)

    val headers: Map<String, String>
        get() = mDataManager!!.getHeaders()

    val currentInstrument: Int
        get() = mDataManager!!.getInstrument()

    val deviceInfo: DeviceInfo?
        get() = mDataManager!!.getDeviceInfo()

    /**
     * Zips the log files of the days that are kept and uploads them under the feedback's uuid;
     * without log files nothing is sent.
     */
    fun uploadLogFiles(feedbackUuid: String) {
        val zipFile = FileUtils.getLogZipFile(feedbackUuid, LogUtils.LOG_FILE_RESUME_DAYS) ?: return
        mDataManager!!.uploadLogFile(zipFile, feedbackUuid, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e, "log upload failed")
            }

            override fun onResponse(call: Call, response: Response) {
                Timber.i("log upload: %d", response.code())
                response.close()
            }
        })
    }

    fun onDestroy() {
        mDataManager = null
    }
}
