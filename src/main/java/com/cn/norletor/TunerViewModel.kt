/*
 * Runs a string-instrument tuner in one of three modes held in mState: checking microphone input,
 * playing a recorded sample of an open string, or sounding a synthesized tone through PlayerUtil.
 * setup must run before any other call, since it creates every lateinit member. onResume starts
 * recording and a loop on the listener thread that sends each buffer to SfeInterface and posts
 * each TunerResult to LiveData; onPause stops it and onDetach releases everything. loadAudios
 * fills four SoundPool ids for one instrument, which playSound picks by string key, while the
 * synthesized tone is kept going by a second thread that renders each next note as PlayerUtil
 * takes the previous one.
 */
package com.cn.norletor

import android.app.Application
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cn.norletor.utils.AudioRecordUtil
import com.cn.norletor.utils.PlayerUtil
import com.synotor.algo.SfeInterface

class TunerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * STATE_CHECK and STATE_PLAY_EXAMPLE are both mState values and mHandler message ids, and
     * STATE_SPEAKER is only a state; FLAG values are message ids for the listener thread.
     */
    companion object {
        private const val STATE_CHECK = 0
        private const val STATE_PLAY_EXAMPLE = 1
        private const val STATE_SPEAKER = 2
        private const val FLAG_START_LISTEN = 0
        private const val FLAG_STOP_LISTEN = 1
    }

    private lateinit var mAudioRecordUtil: AudioRecordUtil
    private lateinit var mSoundPool: SoundPool
    private lateinit var mHandler: Handler
    private lateinit var mListenThread: HandlerThread
    private lateinit var mListenHandler: Handler
    private lateinit var mSynthesisThread: HandlerThread
    private lateinit var mSynthesisHandler: Handler
    private lateinit var mPlayerUtil: PlayerUtil
    /**
     * Written from the listener thread, so values arrive through postValue.
     */
    private var mTunerResultLiveData = MutableLiveData<SfeInterface.TunerResult>()

    /**
     * True from a sample's start until 1500 ms later, when mHandler's STATE_PLAY_EXAMPLE message
     * clears it.
     */
    var mIsPlayingExample = false

    /**
     * Written by onPause and onDetach and read by the loop on the listener thread, so the loop can
     * see the stop.
     */
    @Volatile
    private var mIsListening = false
    private var mInstrument = 0
    /**
     * String index 0..3 into mSoundIds and into a row of mSymbolPitch.
     */
    private var mCurrentKey: Int = 1
    private var mState: Int = STATE_CHECK
    /**
     * Only chooses the sample table: 440 picks m440AudioArr and any other value picks
     * m442AudioArr, taking effect at the next loadAudios.
     */
    private var mPitch = 442
    private var mIsAutoOn = false

    /**
     * Rows are instruments 0..2 and columns string keys 0..3, in the same order as mSymbolPitch;
     * for example, instrument 2, key 3 is c2.
     */
    private val m440AudioArr = arrayOf(
        intArrayOf(R.raw.e5_440, R.raw.a4_440, R.raw.d4_440, R.raw.g3_440),
        intArrayOf(R.raw.a4_440, R.raw.d4_440, R.raw.g3_440, R.raw.c3_440),
        intArrayOf(R.raw.a3_440, R.raw.d3_440, R.raw.g2_440, R.raw.c2_440)
    )
    private val m442AudioArr = arrayOf(
        intArrayOf(R.raw.e5_442, R.raw.a4_442, R.raw.d4_442, R.raw.g3_442),
        intArrayOf(R.raw.a4_442, R.raw.d4_442, R.raw.g3_442, R.raw.c3_442),
        intArrayOf(R.raw.a3_442, R.raw.d3_442, R.raw.g2_442, R.raw.c2_442)
    )
    /**
     * SoundPool ids of the current instrument's four samples, replaced on each loadAudios.
     */
    private var mSoundIds = IntArray(4)

    fun setup() {
        mAudioRecordUtil = AudioRecordUtil()

        mListenThread = HandlerThread("listener")
        mListenThread.start()
        mSynthesisThread = HandlerThread("synthesis")
        mSynthesisThread.start()

        // FLAG_START_LISTEN runs listenRecorder, which holds this thread until mIsListening turns
        // false, so a queued FLAG_STOP_LISTEN is handled only after the loop ends.
        mListenHandler = Handler(mListenThread.looper, { msg ->
            when (msg.what) {
                FLAG_START_LISTEN -> {
                    mIsListening = true
                    listenRecorder()
                }
                FLAG_STOP_LISTEN -> {
                    mIsListening = false
                }
            }
            true
        })
        // Any message, whatever its what, renders one more note.
        mSynthesisHandler = Handler(mSynthesisThread.looper, {
            synthesisNextNote()
            true
        })

        // Each time PlayerUtil asks for a note, the queued one is handed over and the synthesis
        // thread is asked to render the one after it, keeping one note ahead.
        mPlayerUtil = PlayerUtil {
            val next = mPlayerUtil.getNextNote()
            mSynthesisHandler.sendEmptyMessage(0)
            next
        }
        mPlayerUtil.isBuffering = true

        // Delayed messages here end the quiet period after the tone (STATE_CHECK) and the sample
        // window (STATE_PLAY_EXAMPLE).
        mHandler = Handler(Handler.Callback {
            when (it.what) {
                STATE_CHECK -> {
                    mState = STATE_CHECK
                }
                STATE_PLAY_EXAMPLE -> {
                    mIsPlayingExample = false
                }
            }

            true
        })
        val audioAttributes = AudioAttributes.Builder()
            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
            .build()
        // At most five streams play at once.
        mSoundPool =
            SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(audioAttributes)
                .build()

    }

    /**
     * Passes the reference frequency to the native engine; mPitch is left unchanged, so the sample
     * table is chosen separately.
     */
    fun modifyA4(hz: Int) {
        SfeInterface.modifyA4(hz)
    }

    /**
     * Pending delayed messages are removed before the threads quit, so no delayed play or state
     * change runs after release.
     */
    fun onDetach() {
        mIsListening = false
        mHandler.removeCallbacksAndMessages(null)
        mSoundPool.release()

        mListenHandler.removeCallbacksAndMessages(null)
        mListenThread.quit()

        mSynthesisHandler.removeCallbacksAndMessages(null)
        mSynthesisThread.quit()

        mAudioRecordUtil.release()
        mPlayerUtil.release()
    }

    /**
     * The queue is set up and recording is started before the listen loop is scheduled to dequeue
     * from it.
     */
    fun onResume() {
        mAudioRecordUtil.setupQueue()
        mAudioRecordUtil.startRecording()
        mListenHandler.sendEmptyMessage(FLAG_START_LISTEN)
    }

    fun onPause() {
        // Set here, as the listen loop holds the listener thread and the stop message waits
        // behind it.
        mIsListening = false
        pause()
        mAudioRecordUtil.stopRecording()
        mAudioRecordUtil.closeQueue()
        mListenHandler.sendEmptyMessage(FLAG_STOP_LISTEN)
    }

    fun setPitch(hz: Int) {
        mPitch = hz
    }

    fun loadAudios(instrument: Int, resetKey: Boolean) {
        val oldState = mState
        this.mInstrument = instrument
        // On reset, instrument 0 starts on key 1 (a4, MIDI 69) and the other instruments start on
        // key 0.
        if (resetKey) {
            if (instrument == 0){
                mCurrentKey = 1
            } else {
                mCurrentKey = 0
            }


        }
        if (mPitch == 440) {
            for (i in 0..3) {
                // The previous set is unloaded first. SoundPool.load returns before decoding
                // finishes, so playing straight after a load can be silent.
                mSoundPool.unload(mSoundIds[i])
                mSoundIds[i] =
                    mSoundPool.load(this@TunerViewModel.getApplication<Application>(), m440AudioArr[instrument][i], 1)
            }
        } else {
            for (i in 0..3) {
                mSoundPool.unload(mSoundIds[i])
                mSoundIds[i] =
                    mSoundPool.load(this@TunerViewModel.getApplication<Application>(), m442AudioArr[instrument][i], 1)
            }
        }
        mState = oldState
    }

    fun setAuto(isAutoOn: Boolean) {
        mIsAutoOn = isAutoOn
    }

    /**
     * Outside speaker mode, a tap selects the string and plays its sample; in speaker mode only a
     * different key has an effect.
     */
    fun playSound(key: Int) {
        if (mState != STATE_SPEAKER) {
            mCurrentKey = key

            playAudio(key)
        } else {
            if (key != mCurrentKey) {
                mCurrentKey = key
                pause()
                // Pausing first and replaying 100 ms later restarts the tone at the new key, unless
                // the tone was closed meanwhile; onDetach drops it with mHandler's messages.
                mHandler.postDelayed({
                    if (mState == STATE_SPEAKER) play()
                }, 100)
            }
        }
    }

    private fun playAudio(key: Int) {
        mIsPlayingExample = true
        mSoundPool.play(mSoundIds[key], 1f, 1f, 0, 0, 1f)
        mHandler.removeMessages(STATE_PLAY_EXAMPLE)
        // Removing the pending message first means two taps 1000 ms apart keep mIsPlayingExample
        // true until 1500 ms after the second tap.
        mHandler.sendEmptyMessageDelayed(STATE_PLAY_EXAMPLE, 1500)
    }

    private fun listenRecorder() {
        while (mIsListening) {
            val buffer = mAudioRecordUtil.dequeue()
            // Outside STATE_CHECK, buffers are still dequeued but are discarded.
            if (buffer != null && mState == STATE_CHECK) {
                checkEADGBuffer(buffer)
            }
        }
    }

    fun getTunerResultLiveData(): MutableLiveData<SfeInterface.TunerResult> {
        return mTunerResultLiveData
    }

    /**
     * Analyzes one buffer against the current instrument and key, in auto or manual mode, and
     * posts the filled result.
     */
    private fun checkEADGBuffer(buffer: ShortArray) {
        val tunerResult = SfeInterface.TunerResult()
        SfeInterface.tunerCheckPitchV2(
            buffer,
            buffer.size,
            mInstrument,
            if (mIsAutoOn) SfeInterface.TUNER_AUTO else SfeInterface.TUNER_MANUAL,
            mCurrentKey,
            tunerResult
        )
        mTunerResultLiveData.postValue(tunerResult)
    }

    fun syntheticSound(open: Boolean) {
        if (open) {
            // Cancelling a pending STATE_CHECK stops a quick reopen from being switched back to
            // checking while the tone plays.
            mHandler.removeMessages(STATE_CHECK)
            mState = STATE_SPEAKER
            play()
        } else {
            pause()
            // Neither speaker nor check until the delayed STATE_CHECK, so the tone's tail is not
            // read as input and a string tap plays its sample.
            mState = STATE_PLAY_EXAMPLE
            mHandler.sendEmptyMessageDelayed(STATE_CHECK, 500)
        }
    }

    /**
     * Runs on the synthesis thread and reads mInstrument and mCurrentKey when rendering, so a key
     * change reaches the next note rendered.
     */
    private fun synthesisNextNote() {
        val nextNote = SfeInterface.PlayNote()
        val nextData = SfeInterface.tunerSound(
            mSymbolPitch[mInstrument][mCurrentKey].toFloat(),
            0.5f,
            1
        )
        nextNote.setPcm(nextData)
        mPlayerUtil.setNextNote(nextNote)
    }

    /**
     * The first note is rendered with third argument 0 and the queued one with 1, the form
     * synthesisNextNote uses for every later note; nothing plays if prepare returns false.
     */
    private fun play() {
        if (mPlayerUtil.prepare()) {
            val playNote = SfeInterface.PlayNote()
            val nextPlayNote = SfeInterface.PlayNote()
            val playData = SfeInterface.tunerSound(
                mSymbolPitch[mInstrument][mCurrentKey].toFloat(),
                0.5f,
                0
            )
            val nextData = SfeInterface.tunerSound(
                mSymbolPitch[mInstrument][mCurrentKey].toFloat(),
                0.5f,
                1
            )

            playNote.setPcm(playData)
            nextPlayNote.setPcm(nextData)

            mPlayerUtil.start(playNote)
            mPlayerUtil.setNextNote(nextPlayNote)
        }
    }

    private fun pause() {
        // Pauses only while playing, so it can be called whatever the player's state.
        if (mPlayerUtil.isPlaying()) {
            mPlayerUtil.pause()
        }
    }

    // MIDI note numbers of the open strings per instrument
    private val mSymbolPitch =
        arrayOf(
            intArrayOf(76, 69, 62, 55),
            intArrayOf(69, 62, 55, 48),
            intArrayOf(57, 50, 43, 36)
    )
}
