/*
 * Funnels algorithm log text and ready-made file lines through one background HandlerThread. log
 * decodes the bytes as UTF-8, prefixes "algo " and, on that thread, passes the text to Timber at a
 * level chosen from arg1; writeToFile appends a line to the file returned by LogUtils.getLogFile.
 * Because the tree in that LogUtils calls writeToFile for each entry it accepts, an algorithm
 * message that passes its filter comes back as a second, file-write message on this same thread.
 * exit stops the thread, and the next log or writeToFile call starts a new one.
 */
package com.synotor.algo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

public class LogThread {
    private static final int MSG_LOG = 0x01;
    private static final int MSG_WRITE_LOG_TO_FILE = 0x02;
    private volatile HandlerThread mThread = null;
    private volatile LogHandler mHandler;

    private LogThread() {
        initThread();
    }

    static class LogHandler extends Handler {
        public LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Example: level 4 with the bytes of "ready" becomes Timber.i("algo ready"); an
            // unlisted level such as 3 is logged as verbose.
            if (msg.what == MSG_LOG) {
                String str = msg.obj.toString();
                // Levels as reported by the native algorithm
                switch (msg.arg1) {
                    case 8:
                        Timber.d(str);
                        break;
                    case 2:
                        Timber.w(str);
                        break;
                    case 4:
                        Timber.i(str);
                        break;
                    case 1:
                        Timber.e(str);
                        break;
                    default:
                        Timber.v(str);
                        break;
                }
            } else if (msg.what == MSG_WRITE_LOG_TO_FILE) {
                try {
                    String line = msg.obj.toString();
                    org.apache.commons.io.FileUtils.writeStringToFile(LogUtils.getLogFile(), line, "utf-8", true);
                } catch (IOException e) {
                    e.printStackTrace();
                    // This warning goes back through the planted trees, which can queue one more
                    // write.
                    Timber.w("Log to file error: %s", e.getMessage());
                }
            }
        }
    }

    private void initThread() {
        if (mThread == null) {
            mThread = new HandlerThread("LogThread");
            mThread.start();
            mHandler = new LogHandler(mThread.getLooper());
        }
    }

    public static LogThread getInstance() {
        return LogThreadHolder.sInstance;
    }

    public void log(int level, byte[] log) {
        if (mHandler == null) {
            // Starts a new thread after exit().
            initThread();
        }
        // Read once: exit() may clear the field on another thread.
        LogHandler handler = mHandler;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = MSG_LOG;
        msg.arg1 = level;
        msg.obj = "algo " + new String(log, StandardCharsets.UTF_8);
        handler.sendMessage(msg);
    }

    public void exit() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
        }
    }

    public void writeToFile(String log) {
        if (mHandler == null) {
            initThread();
        }
        LogHandler handler = mHandler;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(MSG_WRITE_LOG_TO_FILE, log);
        handler.sendMessage(msg);
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and class initialisation
     * makes that creation happen once.
     */
    private static class LogThreadHolder {
        private static LogThread sInstance = new LogThread();
    }
}
