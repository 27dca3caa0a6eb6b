package com.cn.norletor.utils

import android.media.AudioFormat

/**
 * The channel and audioFormat values follow Android AudioFormat constants, not counts.
 */
data class AudioRecordOptions(
    // 采样率，默认为44100Hz
    val sampleRate: Int = 44100,

    // 通道配置，默认为单声道
    val channel: Int = AudioFormat.CHANNEL_IN_MONO,

    // 音频数据格式，默认为16位PCM编码
    val audioFormat: Int = AudioFormat.ENCODING_PCM_16BIT,

    // 默认缓冲区大小，默认为4096字节
    val defaultBufferSize: Int = 4096
)
