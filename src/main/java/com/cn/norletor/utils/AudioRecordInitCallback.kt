/*
 * Callback that reports whether audio recorder initialization succeeded or failed.
 */
package com.cn.norletor.utils

interface AudioRecordInitCallback {
    fun onAudioRecordInitSuccess()
    fun onAudioRecordInitFailure()
}
