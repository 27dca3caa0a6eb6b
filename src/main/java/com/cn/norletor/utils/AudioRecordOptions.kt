package com.cn.norletor.utils

/**
 * The channel and bitRate values follow Android AudioFormat constants, not counts.
 */
data class AudioRecordOptions(
    // 采样率，默认为44100Hz
    val sampleRate: Int = 44100,

    // 通道配置，默认为单声道
    val channel: Int = 16,

    // 音频数据格式，默认为16位PCM编码
    val bitRate: Int = 2,

    // 默认缓冲区大小，默认为4096字节
    val defaultBufferSize: Int = 4096
)
