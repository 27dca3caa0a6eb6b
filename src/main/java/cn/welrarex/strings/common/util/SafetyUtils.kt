/*
 * Ends the process if the app is built debuggable, or later if a debugger or ptrace tracer
 * attaches. The check method decides once from the manifest flag. Otherwise it starts a background
 * thread that polls every 300 ms for a connected JDWP debugger and for a non-zero TracerPid in the
 * process status file. The process exits with code 0 on the first hit. The polling loop never
 * ends, and each call starts one more polling thread.
 */
package cn.welrarex.strings.common.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Debug
import android.os.Process

import java.io.File
import java.util.Locale

import kotlin.concurrent.thread
import kotlin.system.exitProcess

import timber.log.Timber

object SafetyUtils {
    /**
     * Reads FLAG_DEBUGGABLE from the application info. Any exception is swallowed and counts as
     * not debuggable.
     */
    private fun isDebuggable(context: Context): Boolean {
        var debuggable = false
        try {
            context.applicationInfo.flags.let { flags ->
                if (flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                    debuggable = true
                }
            }
        } catch (e: Exception) {
            //ignore
        }
        return debuggable
    }

    fun checkDebuggableInNotDebugModel(context: Context) {
        if (isDebuggable(context)) {
            Timber.e("safety error debug in non debug model.")
            exitProcess(0)
        } else {
            Timber.i("safety check start.")
            // thread starts at once as a non-daemon thread with an endless loop, so it runs for
            // the life of the process.
            thread(name = "SafeGuardThread") {
                while (true) {
                    try {
                        // The sleep comes first, so the first check runs about 300 ms after start.
                        // An interrupt is only printed and the loop goes on, so interrupting does
                        // not stop the thread.
                        Thread.sleep(300)
                        if (Debug.isDebuggerConnected()) {
                            Timber.e("safety error debugger connected.")
                            exitProcess(0)
                        }
                        if (isUnderTraced) {
                            Timber.e("safety error under traced.")
                            exitProcess(0)
                        }
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Reads the process's own /proc status file line by line, and the first TracerPid line with
     * exactly one colon decides the result. A missing file, a read error or a non-numeric value
     * all give false.
     */
    val isUnderTraced: Boolean
        get() {
            val pid = String.format(Locale.US, "/proc/%d/status", Process.myPid())
            val file = File(pid)
            return try {
                file.bufferedReader().use { reader ->
                    var line = reader.readLine()
                    // Look for the "TracerPid:" entry; a non-zero value means a tracer is attached
                    while (line != null) {
                        if (line.contains("TracerPid")) {
                            val args = line.split(":")
                            if (args.size == 2) {
                                // For example, "TracerPid:\t0" splits into two parts, the second
                                // trims to 0, and the result is false. A line with any other pid
                                // gives true.
                                return Integer.parseInt(args.last().trim()) != 0
                            }
                        }
                        line = reader.readLine()
                    }
                }
                false
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
}
