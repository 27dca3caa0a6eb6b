/*
 * Contract for uploading a log file, with the result reported through an OkHttp callback.
 */
package cn.welrarex.tuner.data

import java.io.File

import okhttp3.Callback

interface ApiHelper {

    fun uploadLogFile(file: File, feedbackUuid: String, callback: Callback)

}
