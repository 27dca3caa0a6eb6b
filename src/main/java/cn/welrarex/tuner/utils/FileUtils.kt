/*
 * Manages daily log files named yyyy-MM-dd.log in a logs folder under the app's internal files
 * directory. Every method reaches that folder through localLogFolder, which creates it when
 * missing. getLogZipFile filters the folder to a window of recent days and packs the matches with
 * zip. deleteLogFilesBeforeDays removes everything outside the same window.
 */
package cn.welrarex.tuner.utils

import cn.welrarex.tuner.ui.BaseTunerApplication
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar

object FileUtils {
    private const val FOLDER_LOGS = "logs"

    /**
     * Does nothing for null or empty input. Each source path is added as one entry with default
     * ZipParameters, and a ZipException propagates to the caller.
     */
    @Throws(ZipException::class)
    fun zip(destFilePath: String?, srcFiles: Array<String>?) {
        if (srcFiles == null || srcFiles.isEmpty()) {
            return
        }

        val zipParameters = ZipParameters()
        val zipFile = ZipFile(destFilePath)
        for (srcFile in srcFiles) {
            zipFile.addFile(File(srcFile), zipParameters)
        }
    }

    private val localLogFolder: File
        get() {
            val logFolder = String.format("%s/%s", BaseTunerApplication.appContext().filesDir, FOLDER_LOGS)
            val folder = File(logFolder)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            return folder
        }

    /**
     * A missing file is created empty; a failed creation is only printed, and the File is still
     * returned.
     */
    fun getLocalLogFile(fileName: String?): File {
        val fullPath = String.format("%s/%s.log", localLogFolder, fileName)
        val file = File(fullPath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file
    }

    fun getLogZipFile(destName: String, days: Int): File? {
        val logFolder = localLogFolder
        // The window counts today as day 0, so days = 3 accepts today, yesterday and the day
        // before. A days value of 0 or less matches nothing, and the method returns null.
        val files = logFolder.list { dir: File?, name: String ->
            val calendar = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", LocaleUtils.getCurrentLocale())
            for (i in 0 until days) {
                val day = calendar.clone() as Calendar
                day.add(Calendar.DATE, -i)
                if (name == dateFormat.format(day.time) + ".log") {
                    return@list true
                }
            }
            false
        } ?: return null

        if (files.isEmpty()) {
            return null
        }

        // Names are rewritten in place to full paths, because zip opens each entry as a File path.
        for (i in files.indices) {
            val file = files[i]
            files[i] = String.format("%s/%s", logFolder, file)
        }
        val fullName = String.format("%s/%s.zip", logFolder, destName)
        // Stays null when zipping fails, so callers get null both when there are no logs and when
        // the archive fails.
        var zipFile: File? = null
        try {
            zip(fullName, files)
            zipFile = File(fullName)
        } catch (e: ZipException) {
            e.printStackTrace()
        }

        return zipFile
    }

    /**
     * 删除指定天数之前的日志
     *
     * @param days 日志保留天数
     */
    fun deleteLogFilesBeforeDays(days: Int) {
        val logFolder = localLogFolder
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", LocaleUtils.getCurrentLocale())
        // Uses the same window as getLogZipFile, inverted: any name that is not one of those dates
        // is deleted, including files that are not logs. A days value of 0 clears the folder, and
        // delete results are ignored.
        val files = logFolder.listFiles() { _, name ->
            for (i in 0 until days) {
                val day = calendar.clone() as Calendar
                day.add(Calendar.DATE, -i)
                if (name == dateFormat.format(day.time) + ".log") {
                    return@listFiles false
                }
            }
            true
        }

        files?.forEach {
            it.delete()
        }
    }
}
