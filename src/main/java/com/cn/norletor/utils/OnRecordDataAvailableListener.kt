package com.cn.norletor.utils

import cn.welrarex.strings.common.record.AudioFrameListener

/**
 * Pairs a fixed tag with a deliverData flag that the recorder switches to mute or unmute this
 * frame consumer.
 */
abstract class OnRecordDataAvailableListener constructor(
    val tag: GlobalAudioRecorder.ListenerTag,
    var deliverData: Boolean = true
) : AudioFrameListener
