/*
 * Routes app logging through Timber behind an on/off switch and mirrors accepted entries into a
 * per-day text file. init plants a ReleaseTree tagged with the app tag, picks the file named after
 * the current date and starts a background HandlerThread whose handler appends each queued entry;
 * init must run before onDestroy, which stops that thread. Trees hand entries to logByHandler,
 * which packs priority, tag and message into a Bundle that the handler's callback unpacks for
 * logToFile. While the handler is null, before init or after onDestroy, no entry is queued for the
 * file.
 */
package cn.welrarex.tuner.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public class LogUtils {
    private static final String TAG_APP = "QinHelper";
    public static final int LOG_FILE_RESUME_DAYS = 3;

    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private static boolean mEnable;
    private static volatile Handler mLogHandler;
    private static HandlerThread mLogThread;
    /**
     * Chosen once in init, so entries written after midnight still go to the file named for the
     * day init ran.
     */
    private static File mLogFile;

    public static void init() {
        CustomDebugTree tree = new ReleaseTree();
        Timber.plant(tree.addTag(TAG_APP));
        // Splitting on the space keeps only the yyyy-MM-dd part of the formatted time as the file
        // name.
        mLogFile = FileUtils.getLocalLogFile(SIMPLE_DATE_FORMAT.format(new Date(System.currentTimeMillis())).split(" ")[0]);
        mLogThread = new HandlerThread("log_thread", Process.THREAD_PRIORITY_BACKGROUND);
        mLogThread.start();
        // Runs on log_thread; the Bundle keys must match those written in logByHandler, and
        // returning true marks the message as handled.
        Handler.Callback callback = msg -> {
            Bundle bundle = msg.getData();
            logToFile(bundle.getInt("priority"), bundle.getString("tag"), bundle.getString("msg"));
            return true;
        };
        mLogHandler = new Handler(mLogThread.getLooper(), callback);
    }

    public static void onDestroy() {
        // Pending entries are discarded, not written, before the thread quits.
        mLogHandler.removeCallbacksAndMessages(null);
        mLogThread.quitSafely();
        mLogHandler = null;
        mLogThread = null;
    }

    public static void enable(boolean enable) {
        LogUtils.mEnable = enable;
    }

    /**
     * Each v/d/i/w/e overload does nothing until enable(true); otherwise it formats msg with args
     * through Timber, with TAG as a one-off tag for that call only.
     */
    public static void v(String TAG, String msg, Object... args) {
        if (mEnable) {
            Timber
                    .tag(TAG)
                    .v(msg, args);
        }
    }

    public static void v(String msg, Object... args) {
        if (mEnable) {
            Timber.v(msg, args);
        }
    }

    public static void d(String TAG, String msg, Object... args) {
        if (mEnable) {
            Timber
                    .tag(TAG)
                    .d(msg, args);
        }
    }

    public static void d(String msg, Object... args) {
        if (mEnable) {
            Timber.d(msg, args);
        }
    }

    public static void i(String TAG, String msg, Object... args) {
        if (mEnable) {
            Timber
                    .tag(TAG)
                    .i(msg, args);
        }
    }

    public static void i(String msg, Object... args) {
        if (mEnable) {
            Timber.i(msg, args);
        }
    }

    public static void w(String TAG, String msg, Object... args) {
        if (mEnable) {
            Timber
                    .tag(TAG)
                    .w(msg, args);
        }
    }

    public static void w(String msg, Object... args) {
        if (mEnable) {
            Timber.w(msg, args);
        }
    }

    public static void e(String TAG, String msg, Object... args) {
        if (mEnable) {
            Timber
                    .tag(TAG)
                    .e(msg, args);
        }
    }

    public static void e(String TAG, Throwable t, String msg, Object... args) {
        if (mEnable) {
            Timber
                    .tag(TAG)
                    .e(t, msg, args);
        }
    }

    public static void e(String msg, Object... args) {
        if (mEnable) {
            Timber.e(msg, args);
        }
    }

    public static void e(Throwable t, String msg, Object... args) {
        if (mEnable) {
            Timber.e(t, msg, args);
        }
    }

    /**
     * Drops VERBOSE and DEBUG, sends only the bare message to Crashlytics and queues the tagged
     * entry for the file; it does not call super.log, so this tree prints nothing to logcat.
     */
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

            // Returning here also skips the Crashlytics copy.
            if (mLogHandler == null) {
                return;
            }

            tag = appendTag(tag);
            FirebaseCrashlytics.getInstance().log(message);
            logByHandler(priority, tag, message);
        }
    }

    /**
     * Logcat tree whose tag is built from the tags collected by addTag; when the handler exists,
     * each entry is also queued for the file.
     */
    private static class CustomDebugTree extends Timber.DebugTree {
        private static final String SEPARATOR = "-";

        private List<String> mTags = new CopyOnWriteArrayList<>();

        // Skip the logging wrapper frames so the tag points at the real caller
        @Override
        protected String createStackElementTag(StackTraceElement element) {
            return super.createStackElementTag(new Exception().getStackTrace()[7]);
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            tag = appendTag(tag);

            super.log(priority, tag, message, t);
            if (mLogHandler == null) {
                return;
            }

            logByHandler(priority, tag, message);
        }

        /**
         * Joins the collected tags with "-" and adds "-" plus tag after the last one only when tag
         * is non-empty: tags [QinHelper] with tag "Main" give "QinHelper-Main", and a null tag
         * gives "QinHelper". With no collected tags the loop never runs and the result is "", even
         * when tag is set.
         */
        String appendTag(String tag) {
            StringBuilder sb = new StringBuilder();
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
            return sb.toString();
        }

        public boolean removeTag(String tag) {
            return mTags.remove(tag);
        }

        /**
         * Ignores tags already present and returns this tree, so init can plant the result
         * directly.
         */
        public CustomDebugTree addTag(String... tag) {
            for (String t : tag) {
                if (!mTags.contains(t)) {
                    mTags.add(t);
                }
            }
            return CustomDebugTree.this;
        }
    }

    /**
     * Runs on the caller's thread; the Bundle keys set here are the ones read back by the callback
     * created in init.
     */
    private static void logByHandler(int priority, String tag, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("priority", priority);
        bundle.putString("tag", tag);
        bundle.putString("msg", msg);
        // onDestroy() may clear the field on another thread after the caller's check.
        Handler handler = mLogHandler;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private static void logToFile(int priority, String tag, String msg) {
        if (mLogFile != null) {
            // Gives one line per entry, such as "<date time> W/QinHelper-Main: text", ending in a
            // newline.
            String line = String.format("%s %s/%s: %s\n", SIMPLE_DATE_FORMAT.format(new Date()), getLogLevel(priority), tag, msg);
            try {
                // Appends in UTF-8; an IOException is only printed, so that entry is lost and
                // logging goes on.
                org.apache.commons.io.FileUtils.writeStringToFile(mLogFile, line, "utf-8", true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps Android priorities to one-letter codes; any other value, such as Log.ASSERT, falls back
     * to "I".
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
