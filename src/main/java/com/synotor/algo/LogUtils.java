/*
 * Timber setup for the algorithm module that writes each accepted entry to logcat and to a per-day
 * file. init plants a ReleaseTree and gets the file from LogFileUtils using today's date and the
 * Context; ReleaseTree drops VERBOSE and DEBUG and passes the rest to CustomDebugTree, which
 * prefixes the caller's source position, any added tags and the current thread. Each finished line
 * goes to LogThread.writeToFile, so the caller only formats and the file append runs on
 * LogThread's background thread.
 */
package com.synotor.algo;

import android.content.Context;
import android.util.Log;

import cn.welrarex.strings.common.log.LogFileUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public class LogUtils {
    public static final int LOG_FILE_RESUME_DAYS = 3;

    /**
     * One SimpleDateFormat per thread, since entries are formatted on whichever thread logs and
     * SimpleDateFormat is not thread-safe; the milliseconds help order lines written close
     * together.
     */
    private static final ThreadLocal<DateFormat> DATE_FORMAT_THREAD_LOCAL = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
        }
    };

    private static boolean mEnable;
    private static File mLogFile;

    public static void init(Context context) {
        CustomDebugTree tree = new ReleaseTree();
        Timber.plant(tree);
        // Only the yyyy-MM-dd part before the space names the file.
        mLogFile = LogFileUtils.INSTANCE.getOrCreateLogFile(DATE_FORMAT_THREAD_LOCAL.get().format(new Date()).split(" ")[0], context);
    }

    public static File getLogFile() {
        return mLogFile;
    }

    public static void enable(boolean enable) {
        LogUtils.mEnable = enable;
    }

    private static class ReleaseTree extends CustomDebugTree {
        @Override
        protected boolean isLoggable(String tag, int priority) {
            return priority != Log.VERBOSE && priority != Log.DEBUG;
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (!isLoggable(tag, priority)) {
                return;
            }

            super.log(priority, tag, message, t);
        }
    }

    private static class CustomDebugTree extends Timber.DebugTree {
        private static final String SEPARATOR = "-";
        /**
         * Carries the source position of the current log call from createStackElementTag to
         * appendTag on the same thread.
         */
        private final ThreadLocal<String> mTraceInfo = new ThreadLocal<>();
        private List<String> mTags = new CopyOnWriteArrayList<>();

        @Override
        protected String createStackElementTag(StackTraceElement element) {
            // Stored per thread on the shared tree and read by appendTag. Example:
            // "(Tuner.java:42)#onPitch".
            mTraceInfo.set(String.format("(%s:%s)#%s", element.getFileName(), element.getLineNumber(), element.getMethodName()));
            return mTraceInfo.get();
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            tag = appendTag(tag);
            // Cleared right after use, so a later call on this thread that computes no stack tag
            // does not reuse an old position.
            mTraceInfo.remove();

            super.log(priority, tag, message, t);
            logToFile(priority, tag, message);
        }

        String appendTag(String tag) {
            StringBuilder sb = new StringBuilder();
            sb.append(mTraceInfo.get());
            sb.append(" ");
            int size = mTags.size();
            for (int i = 0; i < size; i++) {
                sb.append(mTags.get(i));
                String s = "";
                if (i != size - 1) {
                    s = SEPARATOR;
                } else {
                    if (tag != null && !"".equals(tag)) {
                        s = SEPARATOR + tag;
                    }
                }
                sb.append(s);
            }
            sb.append(SEPARATOR).append(Thread.currentThread()).append(" ");
            return sb.toString();
        }

        public boolean removeTag(String tag) {
            return mTags.remove(tag);
        }

        CustomDebugTree addTag(String... tag) {
            for (String t : tag) {
                if (!mTags.contains(t)) {
                    mTags.add(t);
                }
            }
            return CustomDebugTree.this;
        }
    }

    /**
     * Only formats here, and LogThread queues the actual append; nothing is written until init has
     * set mLogFile.
     */
    private static void logToFile(int priority, String tag, String msg) {
        if (mLogFile != null) {
            String line = String.format("%s %s/%s: %s\n",
                    DATE_FORMAT_THREAD_LOCAL.get().format(new Date()),
                    getLogLevel(priority),
                    tag,
                    msg);
            LogThread.getInstance().writeToFile(line);
        }
    }

    /**
     * Unknown priorities, such as Log.ASSERT, are written as "I".
     */
    private static String getLogLevel(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
        }
        return "I";
    }
}
