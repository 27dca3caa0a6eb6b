/*
 * Buffers audio chunks from the shared global recorder in a queue that a consumer drains.
 * startRecording registers a listener that enqueues each non-null chunk, stopRecording removes it,
 * and dequeue returns null when nothing is queued.
 */
package com.cn.norletor.utils

import java.util.Queue
import java.util.concurrent.LinkedBlockingDeque

class AudioRecordUtil {

    private var recordDataAvailableListener: OnRecordDataAvailableListener? = null
    private val mQueue: Queue<ShortArray> = LinkedBlockingDeque()
    fun setupQueue() {}
    fun startRecording() {
        if (recordDataAvailableListener == null) {
            recordDataAvailableListener = object : OnRecordDataAvailableListener(
                GlobalAudioRecorder.ListenerTag.TUNER, true
            ) {
                override fun onRecordDataAvailable(recordShortData: ShortArray?) {
                    // Null chunks are skipped, because the deque rejects null elements.
                    mQueue.add(recordShortData ?: return)
                }
            }
        }

        GlobalAudioRecorderHolder.globalAudioRecorder.addListener(recordDataAvailableListener!!)
    }

    fun stopRecording() {
        GlobalAudioRecorderHolder.globalAudioRecorder
            .removeListener(recordDataAvailableListener)
        // Clearing the reference makes the next startRecording build a fresh listener.
        recordDataAvailableListener = null
    }

    fun closeQueue() {
        mQueue.clear()
    }

    fun dequeue(): ShortArray? {
        return mQueue.poll()
    }

    fun release() {

    }

}
