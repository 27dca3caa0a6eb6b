/*
 * Captures 16-bit mono microphone audio on a background HandlerThread and hands it out as frames
 * of 2048 samples. The constructor starts that thread; startRecording opens an AudioRecord at the
 * first supported sample rate and, 100 ms later, starts the read loop there, which runs until
 * stopRecording clears isRecording. Frames are queued only between setupQueue and closeQueue, and
 * consumers pull them with dequeue. release frees the recorder and ends the thread.
 */
package com.cn.norletor.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class RecordUtil {
    public static final int EvaluationFinished = 1;
    public static final int EvaluationCountDownWarning = 4;
    public static final int EvaluationGiveUp = 3;

    public static final int CheckIgnore = 1;
    public static final int CheckError = -1;
    public static final int CheckWarning = 2;
    public static final int CheckPass = 0;
    public static final int CheckTimeout = 3;
    public static final int CheckClean = 100;
    public static final int BufferSize = 2048;

    private AudioRecord audioRecord;
    private int channelInConfig = AudioFormat.CHANNEL_IN_MONO;
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private boolean isRecording = false;
    private boolean mEnqueue = false;
    private Queue<short[]> mQueue = new LinkedBlockingDeque<>();
    private Handler mHandler;
    private HandlerThread mThread = new HandlerThread("record");

    public RecordUtil() {
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), msg -> {
            recording();
            return true;
        });
    }

    public void startRecording() {
        if (isRecording) {
            return;
        }

        // A recorder from an earlier start is released first.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        // Rates are tried in this order and the first with a positive minimum buffer size wins,
        // e.g. 44100 when the device supports it; the recorder is still built with BufferSize, not
        // that minimum.
        int[] sampleRates = new int[]{44100, 22050, 11025, 16000, 8000};
        for (int sampleRate : sampleRates) {
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelInConfig, AudioFormat.ENCODING_PCM_16BIT);
            if (minBufferSize > 0) {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelInConfig, audioEncoding, BufferSize);
                break;
            }
        }

        // No supported rate, or a recorder that failed to initialise, leaves the object not
        // recording.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return;
        }

        audioRecord.startRecording();
        isRecording = true;
        // new Handler() binds to the caller's Looper, so the caller needs one, such as the main
        // thread; the delayed message then runs recording() on the record thread.
        new Handler().postDelayed(() -> mHandler.sendEmptyMessage(0), 100);
    }


    public void stopRecording() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        audioRecord.stop();
    }

    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
        }
    }

    public void setupQueue() {
        mEnqueue = true;
    }

    public void closeQueue() {
        mEnqueue = false;
        // Waiting frames are dropped, so a consumer gets nothing until setupQueue and new reads.
        mQueue.clear();
    }

    public void resetQueue() {
        closeQueue();
        setupQueue();
    }

    public short[] dequeue() {
        // Returns null when no frame is waiting.
        return mQueue.poll();
    }

    private void recording() {
        while (isRecording) {
            AudioRecord record = audioRecord;
            if (record == null) {
                break;
            }
            // A new array for each read, since a queued frame is handed on to the consumer.
            short[] data = new short[BufferSize];
            // Only full frames are queued; short reads and error codes are dropped.
            if (record.read(data, 0, data.length) == data.length && mEnqueue) {
                mQueue.add(data);
            }
        }
    }
}
