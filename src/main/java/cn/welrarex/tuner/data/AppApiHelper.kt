/*
 * Sends a log file as a zip multipart form POST to the app's media endpoint. The file is named
 * after the feedback UUID, the method returns without waiting, and the outcome goes to the
 * caller's Callback.
 */
package cn.welrarex.tuner.data

import cn.welrarex.tuner.utils.AppURL

import java.io.File

import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class AppApiHelper : ApiHelper {
    override fun uploadLogFile(file: File, feedbackUuid: String, callback: Callback) {
        // A new client is built on every upload, so the timeouts, cache and logging set up in
        // BaseTunerApplication do not apply here.
        val client = OkHttpClient()
        val mediaType: MediaType? = MediaType.parse("application/zip")
        val requestBody = RequestBody.create(mediaType, file)

        // For example, feedback UUID abc gives abc.zip, which is used both as the form part's file
        // name and in the URL path.
        var filename = "${feedbackUuid}.zip"

        val requestBodyPart = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", filename, requestBody).build()

        val call = client.newCall(
            Request.Builder()
                .header("Content-type", "multipart/form-data")
                .header("mimetype", "application/zip")
                .url(
                    String.format(
                        AppURL.domain + "/medias/%s?type=%s", filename, "log"
                    )
                )
                .post(requestBodyPart)
                .build()
        )

        // The call runs asynchronously, and the response or failure is delivered only to callback,
        // on an OkHttp thread.
        call.enqueue(callback)
    }
}
