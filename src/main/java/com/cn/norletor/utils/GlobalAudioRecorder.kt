/*
 * Shares one microphone AudioRecord among tagged listeners. It reads frames on a dedicated
 * HandlerThread and hands each frame to every listener whose deliverData flag is set. Adding a
 * listener starts recording. Removing the last one stops the loop, releases the recorder and quits
 * the thread. Audio can instead come from outside: startCaptureFromOutside releases the mic, and
 * the same loop then drains outsideAudioQueue, which captureAudioFromOutside() fills. Tags steer
 * delivery: a TUNER mutes the others, and the QIN listener's on/off state is published through
 * deliverStateSubject.
 */
package com.cn.norletor.utils

import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread

import io.reactivex.subjects.PublishSubject

import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

import timber.log.Timber

/**
 * The options fix the sample rate, channel, format and default buffer size of every recorder that
 * initRecorder builds.
 */
class GlobalAudioRecorder constructor(
    private val audioRecordOptions: AudioRecordOptions = AudioRecordOptions()
) {

    /**
     * Null while closed, while capturing from outside, or after a loop failure; initRecorder
     * builds it again.
     */
    private var realRecord: AudioRecord? = null
    private var audioRecordInitCallback: AudioRecordInitCallback? = null

    /**
     * Frames go to these listeners in insertion order; addListener rejects duplicates.
     */
    private val listenerList = mutableListOf<OnRecordDataAvailableListener>()

    /**
     * The QIN listener, kept apart so that its deliverData can be switched on and off while it
     * stays in listenerList.
     */
    private var recognitionListener: OnRecordDataAvailableListener? = null

    private var recordThread: HandlerThread? = null
    private var recordHandler: Handler? = null

    /**
     * The loop reads this flag on the record thread without the lock, and clearing it in pause()
     * or stop() is what ends the while loop.
     */
    @Volatile
    private var isRecording = false

    /**
     * The loop reads half this value as shorts per call, so one read fills the buffer when samples
     * are two bytes.
     */
    private var bufferSize = 0

    //外部采集时暂停掉录音机，此种情况下，音频数据从队列获取
    private val captureAudioFromOutside = AtomicBoolean(false)
    /**
     * Filled by captureAudioFromOutside; cleared on every source switch and on close, so old
     * frames never reach listeners.
     */
    private val outsideAudioQueue: Queue<ShortArray?> = LinkedBlockingQueue()

    /**
     * Closed means there is no mic recorder and no outside capture; pause() and resume() do
     * nothing then.
     */
    private fun isClosed() = realRecord == null && !captureAudioFromOutside.get()

    /**
     * True only while the mic is actually capturing.
     */
    private fun isRecorderWorking() = realRecord != null && realRecord!!.recordingState == AudioRecord.RECORDSTATE_RECORDING

    /**
     * NAN when there is no recognition listener; otherwise it mirrors that listener's deliverData.
     */
    fun getRecognizingState() = recognitionListener?.run {
        if (deliverData) {
            DeliverDataState.TRUE
        } else {
            DeliverDataState.FALSE
        }
    } ?: DeliverDataState.NAN

    @Synchronized
    private fun initRecordAndStart() {
        Timber.i("initRecordAndStart, record = $realRecord, outside = $captureAudioFromOutside")
        // This is idempotent. The handler thread is created only together with a new recorder,
        // and a recorder rebuilt while a thread runs keeps that thread.
        if (realRecord != null) {
            return
        } else {
            initRecorder()
            if (recordThread == null) {
                startRecordThread()
            }
        }
    }

    /**
     * start() dereferences recordHandler, so this must have run before the loop is posted.
     */
    private fun startRecordThread() {
        recordThread = HandlerThread("recordThread").apply { start() }
        recordHandler = Handler(recordThread!!.looper)
    }

    @Synchronized
    private fun initRecorder() {
        // getMinBufferSize returns negative error codes; on error this only logs and carries on.
        val minBufferSize = AudioRecord.getMinBufferSize(
            audioRecordOptions.sampleRate,
            audioRecordOptions.channel,
            audioRecordOptions.audioFormat
        )
        if (minBufferSize == AudioRecord.ERROR
            || minBufferSize == AudioRecord.ERROR_BAD_VALUE
        ) {
            Timber.e("bufferSize has error or bad value")
        }
        // The larger value wins, e.g. default 2048 and minimum 3584 give 3584.
        bufferSize =
            if (audioRecordOptions.defaultBufferSize > minBufferSize) {
                audioRecordOptions.defaultBufferSize
            } else {
                minBufferSize
            }
        Timber.i("minBufferSize = $minBufferSize, finalBufferSize = $bufferSize")
        // A new recorder is built here each time; its state is checked in audioRecordRunnable, not
        // here.
        realRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            audioRecordOptions.sampleRate,
            audioRecordOptions.channel,
            audioRecordOptions.audioFormat,
            bufferSize
        )
        Timber.i(
            "global audio record info: channelCount = %s, audioSource = %s, sampleRate = %s, audioFormat = %s, channelMask = %s",
            realRecord?.channelCount,
            realRecord?.audioSource,
            realRecord?.sampleRate,
            realRecord?.audioFormat,
            realRecord?.channelConfiguration
        )
    }

    @Synchronized
    fun start() {
        Timber.i("isRecording = $isRecording")
        if (isRecording) {
            //already start
            return
        }
        // Set before posting so the loop condition is already true when the runnable starts.
        isRecording = true
        initRecordAndStart()
        // Posts the loop that runs until isRecording turns false; a second start() returns early,
        // so only one loop is posted per session.
        recordHandler!!.post { audioRecordRunnable() }
        Timber.i(
            "recordingThread = $recordThread, recordState = ${realRecord?.state}, recordingState = ${realRecord?.recordingState}"
        )
    }

    @Synchronized
    fun resume() {
        Timber.d("resume isClosed = ${isClosed()}, isRecording = $isRecording")
        // Only a paused session restarts; a closed one needs addListener or start().
        if (!isClosed() && !isRecording) {
            start()
        }
    }

    @Synchronized
    fun pause() {
        Timber.d("isClosed = ${isClosed()}, isRecording = $isRecording")
        if (!isClosed() && isRecording) {
            // Clearing the flag ends the running loop; removing callbacks drops a loop that was
            // posted but has not started yet.
            isRecording = false
            realRecord?.stop()
            recordHandler?.removeCallbacksAndMessages(null)
        }
    }

    @Synchronized
    fun stop() {
        // The order matters: pause ends the loop first, then listeners are dropped, the recorder
        // is released and close() quits the thread.
        pause()
        recognitionListener = null
        listenerList.clear()
        realRecord?.release()
        realRecord = null
        close()
    }

    @Synchronized
    fun switchAudioSource(fromOutside: Boolean) {
        // The queue is cleared before the flag flips, so frames from the old mode are not
        // delivered in the new one.
        outsideAudioQueue.clear()
        captureAudioFromOutside.set(fromOutside)
    }

    //开始接收外部数据，需要把本地的录音机停掉，释放麦克风
    @Synchronized
    fun startCaptureFromOutside() {
        if (captureAudioFromOutside.get()) {
            //already
            return
        }
        switchAudioSource(true)
        Timber.i("startCaptureFromOutside, isClosed = ${isClosed()}, isRecording = $isRecording, recorder = $realRecord")
        // The loop runs on this thread, so the thread must exist even though no recorder is
        // created here.
        if (recordThread == null) {
            startRecordThread()
        }
        // Releases the mic; a running loop sees the flag and polls the queue instead of calling
        // read.
        realRecord?.run {
            stop()
            release()
            realRecord = null
        }
    }

    //从外部数据回到本地
    @Synchronized
    fun stopCaptureFromOutside() {
        if (!captureAudioFromOutside.get()) {
            return
        }
        Timber.i("stopCaptureFromOutside, isRecording = $isRecording, recorder = $realRecord")
        switchAudioSource(false)
        // The loop is still running and switches back to read(). It only needs a recorder that is
        // started again. A paused session gets its recorder back, or it would count as closed and
        // resume() would not restart it.
        if (isRecording && !isRecorderWorking()) {
            tryToRestartRecord()
        } else if (realRecord == null) {
            initRecorder()
        }
    }

    /**
     * Starts recording without posting a new loop, so it relies on the loop that is already
     * running.
     */
    private fun tryToRestartRecord() {
        if (realRecord == null) {
            initRecorder()
        }
        realRecord?.startRecording()
        Timber.w("log state tryToRestartRecord, state = $recorderState")
    }

    fun captureAudioFromOutside(shortArray: ShortArray) {
        // Frames that arrive while paused or in mic mode are dropped.
        if (isRecording && captureAudioFromOutside.get()) {
            outsideAudioQueue.add(shortArray)
        }
    }

    @Synchronized
    private fun close() {
        outsideAudioQueue.clear()
        // quitSafely lets messages that are already due finish; a running loop exits only once
        // isRecording is false.
        recordThread?.quitSafely()
        try {
            Timber.i("recordThread stop success : isAlive = ${recordThread?.isAlive}, isInterrupt = ${recordThread?.isInterrupted}")
            recordThread = null
            recordHandler = null
        } catch (e: Exception) {
            Timber.e("recordThread stop error : ${e.message}")
        }
    }

    /**
     * Runs on recordThread. A missing or uninitialized recorder is released and rebuilt through
     * initRecordAndStart before reading.
     */
    private fun audioRecordRunnable() {
        Timber.i("realRecord = $realRecord, realRecordState = ${realRecord?.state}")
        if (realRecord == null || realRecord?.state != AudioRecord.STATE_INITIALIZED) {
            Timber.e("AudioRecord failed to initialize, recordState = ${realRecord?.state}")
            realRecord?.release()
            realRecord = null
            initRecordAndStart()
        }
        // For example, a bufferSize of 4096 gives reads of 2048 samples.
        val readSize = bufferSize / 2
        try {
            if (!captureAudioFromOutside.get())
                realRecord?.startRecording()
            audioRecordInitCallback?.onAudioRecordInitSuccess()
            Timber.i("log state, outside = ${captureAudioFromOutside.get()}, ${recorderState}")
            while (isRecording) {
                if (captureAudioFromOutside.get()) {
                    // poll returns null on an empty queue, so the loop keeps checking without
                    // waiting until a frame arrives.
                    outsideAudioQueue.poll()?.run {
                        notifyAllListener(this)
                    }
                } else {
                    // A fresh array is made per read because listeners receive this array itself.
                    val audioBuffer = ShortArray(readSize)
                    when (val readResult = realRecord?.read(audioBuffer, 0, readSize)) {
                        AudioRecord.ERROR_INVALID_OPERATION -> {
                            Timber.w("AudioRecord.ERROR_INVALID_OPERATION")
                        }
                        AudioRecord.ERROR_BAD_VALUE -> {
                            Timber.w("AudioRecord.ERROR_BAD_VALUE")
                        }
                        AudioRecord.ERROR_DEAD_OBJECT -> {
                            Timber.w("AudioRecord.ERROR_DEAD_OBJECT")
                        }
                        AudioRecord.ERROR -> {
                            Timber.w("AudioRecord.ERROR")
                        }
                        else -> {
                            // Short reads, and a null result when there is no recorder, are
                            // dropped, so listeners only get frames of exactly readSize samples.
                            if (readResult == readSize) {
                                notifyAllListener(audioBuffer)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in the loop reports failure, then stop() clears listeners, the
            // recorder and the thread.
            audioRecordInitCallback?.onAudioRecordInitFailure()
            Timber.i("realRecord error = ${e.message}, errorBuffer = 0")
            try {
                Timber.i("final stop record = $realRecord, errorBuffer = 0")
                stop()
            } catch (e1: Exception) {
                Timber.i("realRecord stop error = ${e1.message}")
            } finally {
                realRecord?.release()
                realRecord = null
            }
        }
    }

    @Synchronized
    fun addListener(onRecordDataAvailableListener: OnRecordDataAvailableListener?) {
        // A null or already-added listener is ignored, and recording is not started.
        if (onRecordDataAvailableListener == null || listenerList.contains(
                onRecordDataAvailableListener
            )
        ) {
            Timber.d("add listener $onRecordDataAvailableListener fail")
            return
        }

        //覆盖模式
        if (onRecordDataAvailableListener.tag == ListenerTag.TUNER) {
            // Mutes every listener already present; the TUNER is added afterwards, so it keeps
            // deliverData true.
            muteAllListener()
        }
        listenerList.add(onRecordDataAvailableListener)
        // QIN replaces any earlier recognition listener. EADG and COMMENT keep recognition on, and
        // any other tag turns it off; for example, adding PRACTICE publishes FALSE.
        if (onRecordDataAvailableListener.tag == ListenerTag.QIN) {
            recognitionListener = onRecordDataAvailableListener
            recognitionListener?.deliverData = true
        } else {
            if (onRecordDataAvailableListener.tag == ListenerTag.EADG || onRecordDataAvailableListener.tag == ListenerTag.COMMENT) {
                recognitionListener?.deliverData = true
            } else {
                recognitionListener?.deliverData = false
            }
        }
        Timber.i("onRecordDataAvailableListener = $onRecordDataAvailableListener, Tag = ${onRecordDataAvailableListener.tag}, deliverData = ${recognitionListener?.deliverData}, size = ${listenerList.size}, this = ${GlobalAudioRecorderHolder.globalAudioRecorder}")
        deliverStateSubject.onNext(getRecognizingState())
        // Does nothing if a session is already recording.
        start()
    }

    @Synchronized
    fun removeListener(onRecordDataAvailableListener: OnRecordDataAvailableListener?) {
        if (onRecordDataAvailableListener == null) {
            return
        } else {
            listenerList.remove(onRecordDataAvailableListener)
            // The field still points to the removed QIN listener, so the state reads FALSE rather
            // than NAN.
            if (onRecordDataAvailableListener.tag == ListenerTag.QIN) {
                unDeliverRecognitionData()
            }
            if (onRecordDataAvailableListener.tag == ListenerTag.TUNER) {
                unMuteAllListener()
            }
            Timber.d("listenerList = $listenerList, onRecordListener = ${onRecordDataAvailableListener.tag}")
            // Removing the last listener stops everything. If only the recognition listener is
            // left, its delivery is turned back on unless checkValidListener blocks it.
            if (listenerList.isEmpty()) {
                stop()
            } else {
                if (onlyRecognitionListener()) {
                    deliverRecognitionData()
                }
            }
        }
    }

    @Synchronized
    private fun muteAllListener() {
        Timber.i("tuner listener added, mute other listening.")
        listenerList.forEach { it.deliverData = false }
    }

    @Synchronized
    private fun unMuteAllListener() {
        Timber.i("tuner listener removed, unMute other listening.")
        listenerList.forEach { it.deliverData = true }
    }

    @Synchronized
    fun checkValidListener(): Boolean {
        var available = true
        listenerList.forEach {
            // Any FOLLOW, PRACTICE or CALL listener blocks recognition delivery; an empty list
            // returns true.
            if (it.tag == ListenerTag.FOLLOW || it.tag == ListenerTag.PRACTICE || it.tag == ListenerTag.CALL) {
                available = false
            }
        }
        return available
    }

    @Synchronized
    fun deliverRecognitionData() {
        if (checkValidListener()) {
            // Publishes the state even when blocked, so subscribers see FALSE in that case.
            recognitionListener?.deliverData = true
        }
        Timber.i("listener = $recognitionListener")
        deliverStateSubject.onNext(getRecognizingState())
    }

    @Synchronized
    fun unDeliverRecognitionData() {
        recognitionListener?.deliverData = false
        Timber.i("listener = $recognitionListener")
        deliverStateSubject.onNext(getRecognizingState())
    }

    private val deliverStateSubject = PublishSubject.create<DeliverDataState>()

    fun getDeliverSubject(): PublishSubject<DeliverDataState> = deliverStateSubject

    /**
     * removeListener(null) returns at once; clearing the field afterwards makes the state NAN even
     * when other listeners remain.
     */
    fun clearRecognitionListener() {
        removeListener(recognitionListener)
        recognitionListener = null
    }

    @Synchronized
    fun onlyRecognitionListener(): Boolean {
        Timber.d("onlyRecognitionListener = ${listenerList.size}, ${listenerList.contains(recognitionListener)}")
        // True only when exactly one listener is present and it is the recognition listener.
        return listenerList.size == 1 && listenerList.contains(recognitionListener)
    }

    fun setAudioRecordInitCallback(callback: AudioRecordInitCallback) {
        this.audioRecordInitCallback = callback
    }

    /**
     * True if any listener is tagged PRACTICE.
     */
    fun isPracticing(): Boolean {
        listenerList.forEach {
            if (it.tag == ListenerTag.PRACTICE) {
                return true
            }
        }
        return false
    }

    /**
     * Runs on the record thread while holding the instance lock, so listener callbacks hold up add
     * and remove calls until they return.
     */
    @Synchronized
    private fun notifyAllListener(audioBuffer: ShortArray) {
        listenerList.forEach {
            if (it.deliverData) {
                it.onRecordDataAvailable(audioBuffer)
            }
        }
    }

    /**
     * Builds a text for logs from the recorder's state and recording state, or says the recorder
     * is null.
     */
    private val recorderState: String
        get() {
            val recorderInfo: String
            if (realRecord == null) {
                recorderInfo = "realRecord is null"
                return recorderInfo
            }
            recorderInfo = when (realRecord!!.state) {
                AudioRecord.STATE_UNINITIALIZED -> {
                    "uninitialized"
                }
                AudioRecord.STATE_INITIALIZED -> {
                    "initialized"
                }
                else -> {
                    "unknown state: " + realRecord!!.state
                }
            }
            val recordingState: String
            val recordingInfo: String
            val recorderInstance: String
            recordingInfo = when (realRecord!!.recordingState) {
                AudioRecord.RECORDSTATE_STOPPED -> {
                    "stopped"
                }
                AudioRecord.RECORDSTATE_RECORDING -> {
                    "recording"
                }
                else -> {
                    "unknown recordingState " + realRecord!!.recordingState
                }
            }
            recorderInstance = realRecord.toString()
            recordingState = "recorder state = $recorderInfo, recordingState = $recordingInfo, ins = $recorderInstance"
            return recordingState
        }

    /**
     * NAN means there is no recognition listener; TRUE and FALSE give its deliverData.
     */
    enum class DeliverDataState {
        TRUE,
        FALSE, NAN;
    }

    enum class ListenerTag {
        QIN, TUNER, PRACTICE, FOLLOW, CALL, EADG, COMMENT
    }

}
