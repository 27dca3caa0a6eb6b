/*
 * Streams 16-bit mono PCM at 44100 Hz through one AudioTrack, doing every blocking write on a
 * dedicated HandlerThread. Callers call prepare() to start the track, then pass single chunks to
 * play(short[]) or a note chain to start(PlayNote); each becomes a message that the handler casts
 * according to the public isBuffering flag. After each write the PlayerCallBack is told, and in
 * note mode its return value is the next note to write. The volatile isPlaying flag, cleared by
 * pause() and release(), stops the player thread between writes.
 */
package com.cn.norletor.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.synotor.algo.SfeInterface;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class PlayerUtil {
    /**
     * Volatile because release() nulls it on the caller's thread while the player thread reads it;
     * each write copies it into a local first.
     */
    private volatile AudioTrack track;
    private PlayerCallBack callBack;
    private SfeInterface.PlayNote currentNote;
    private SfeInterface.PlayNote nextNote;
    private Queue<SfeInterface.PlayNote> nextNoteQueue = new LinkedBlockingDeque<>();
    public static final int SAMPLE_RATE = 44100;
    private volatile boolean isPlaying = false;

    /**
     * Read when a message is handled, not when it is sent: true casts the message object to
     * PlayNote, false to short[]. If it does not match what was sent, the cast throws
     * ClassCastException on the player thread.
     */
    public boolean isBuffering;

    private Handler mPlayerHandler;
    private HandlerThread mPlayerThread;
    private float volume;

    public PlayerUtil(PlayerCallBack callBack) {
        this.callBack = callBack;
        // The requested 2048-byte buffer holds 1024 16-bit mono samples, about 23 ms of audio at
        // 44100 Hz (1024 / 44100 ≈ 0.023 s).
        track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 2048, AudioTrack.MODE_STREAM);
        mPlayerThread = new HandlerThread("player_thread");
        mPlayerThread.start();
        // Messages are handled one at a time, so while a note chain runs, later messages wait
        // until it ends or isPlaying is cleared.
        mPlayerHandler = new Handler(mPlayerThread.getLooper(), msg -> {
            if (isBuffering) {
                write((SfeInterface.PlayNote) msg.obj);
            } else {
                write((short[]) msg.obj);
            }
            return true;
        });
    }

    // Plays notes back to back, asking the callback for the next one until it returns null
    private void write(SfeInterface.PlayNote playNote) {
        // Read once: release() may null the field on another thread after the isPlaying check.
        AudioTrack track = this.track;
        this.currentNote = playNote;
        while (playNote != null) {
            // Checked before and after the blocking write because pause() may run during it;
            // returning leaves currentNote on the note that was being written.
            if (!isPlaying) {
                return;
            }
            track.write(playNote.getPcm(), 0, playNote.getPcm().length);
            if (!isPlaying) {
                return;
            }
            PlayerCallBack callBack = this.callBack;
            if (callBack != null) {
                playNote = callBack.audioPlayComplete();
                this.currentNote = playNote;
            } else {
                break;
            }
        }
    }

    /**
     * Writes one chunk per message; the callback's returned note is ignored, so here the callback
     * only signals completion.
     */
    private void write(short[] data) {
        AudioTrack track = this.track;
        if (!isPlaying) {
            return;
        }
        track.write(data, 0, data.length);
        PlayerCallBack callBack = this.callBack;
        if (callBack != null) {
            callBack.audioPlayComplete();
        }
    }

    public boolean prepare() {
        if (isPlaying) {
            return true;
        }
        if (track.getState() == AudioTrack.STATE_INITIALIZED) {
            track.play();
            isPlaying = true;
            return true;
        }
        return false;
    }

    /**
     * Before prepare() or after pause(), the chunk is dropped and nothing reports it.
     */
    public void play(short[] data) {
        if (isPlaying) {
            if (mPlayerHandler != null) {
                sendPlayMsg(data);
            } else {
                new Handler().postDelayed(() -> sendPlayMsg(data), 100);
            }
        }

    }

    private void sendPlayMsg(short[] data) {
        Message msg = mPlayerHandler.obtainMessage();
        msg.obj = data;
        mPlayerHandler.sendMessage(msg);
    }

    private void sendPlayMsg(SfeInterface.PlayNote playNote) {
        Message msg = mPlayerHandler.obtainMessage();
        msg.obj = playNote;
        mPlayerHandler.sendMessage(msg);
    }

    public void start(SfeInterface.PlayNote playNote) {
        track.flush();
        if (isPlaying) {
            if (mPlayerHandler != null) {
                sendPlayMsg(playNote);
            } else {
                new Handler().postDelayed(() -> sendPlayMsg(playNote), 100);
            }
        }
    }

    /**
     * isPlaying is cleared first so the player thread stops at its next check; stop() then flush()
     * discards data not yet played.
     */
    public void pause() {
        if (isPlaying) {
            isPlaying = false;
            track.stop();
            track.flush();
        }
    }

    /**
     * Messages still queued after quitSafely run but return at the cleared isPlaying check; a write
     * already past it holds its own reference to the track.
     */
    public void release() {
        pause();
        if (track != null) {
            track.release();
            track = null;
        }
        callBack = null;
        if (mPlayerThread != null) {
            mPlayerThread.quitSafely();
            mPlayerThread = null;
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public SfeInterface.PlayNote getNextNote() {
        return nextNote;
    }

    public SfeInterface.PlayNote getCurrentNote() {
        return currentNote;
    }

    public void setNextNote(SfeInterface.PlayNote nextNote) {
        this.nextNote = nextNote;
    }

    public void clearQueue() {
        this.nextNoteQueue.clear();
    }

    /**
     * Returns the size after adding, e.g. 1 for the first note added to an empty queue.
     */
    public int enqueueNextNote(SfeInterface.PlayNote playNote) {
        this.nextNoteQueue.add(playNote);
        return this.nextNoteQueue.size();
    }

    public SfeInterface.PlayNote dequeueNextNote() {
        return this.nextNoteQueue.poll();
    }

    public void setVolume(float volume) {
        if (volume < 0 || volume > 1) {
            throw new IllegalArgumentException();
        }
        this.volume = volume;
        this.track.setVolume(volume);
    }

    public interface PlayerCallBack {
        SfeInterface.PlayNote audioPlayComplete();
    }

}
