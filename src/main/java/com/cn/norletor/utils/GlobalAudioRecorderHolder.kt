/*
 * Holds the single shared recorder with default options for the whole app.
 */
package com.cn.norletor.utils

object GlobalAudioRecorderHolder {

    @JvmStatic
    val globalAudioRecorder = GlobalAudioRecorder()

}
