/*
 * Manages the files under filesDir/logs. There is one plain and one "_debug" log file per date,
 * and commons-io appends text to them. Files are sorted newest-first by the date in their names,
 * so the first few can be zipped with zip4j for upload and the rest deleted. The Realm database in
 * filesDir can be zipped and removed the same way. Most failures are printed and swallowed, so
 * callers get null or nothing rather than an exception.
 */
package cn.welrarex.strings.common.log

import android.content.Context
import android.text.format.Formatter

import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.util.regex.Pattern

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException

import org.apache.commons.io.FileUtils

import timber.log.Timber

object LogFileUtils {

    // 普通日志文件名称匹配规则
    private const val LOG_FILE_NAME_PATTERN="\\d{4}[-.]?\\d{1,2}[-.]?\\d{1,2}.?log$"

    /**
     * debug 日志文件名称匹配规则
     */
    private const val LOG_FILE_NAME_PATTERN_DEBUG = "\\d{4}[-.]?\\d{1,2}[-.]?\\d{1,2}_debug.?log$"

    /**
     * 日志文件存储文件夹
     */
    private const val FOLDER_LOGS = "logs"

    /**
     * If createNewFile throws, the error is only printed and the File is still returned.
     */
    fun getOrCreateLogFile(fileName: String, context: Context): File {
        val filename = String.format("%s/%s.log", getLocalLogFolder(context), fileName)
        return File(filename).apply {
            if (!exists()) {
                try {
                    createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * debug 日志
     */
    fun getLocalLogFileDebug(fileName: String, context: Context): File {
        val filename = String.format("%s/%s_debug.log", getLocalLogFolder(context), fileName)
        return File(filename).apply {
            if (!exists()) {
                try {
                    createNewFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun writeLogToFile(
            logFile: File,
            content: String,
            encoding: Charset = Charset.forName("UTF-8"),
            append: Boolean = true
    ) {
        try {
            // Appends by default; an exception is printed and that text is lost.
            FileUtils.writeStringToFile(logFile, content, encoding, append)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun getLocalLogFolder(context: Context): File {
        val folderName = String.format("%s/%s", context.filesDir, FOLDER_LOGS)
        return File(folderName).apply {
            // The result of mkdirs is not checked.
            if (!exists()) mkdirs()
        }
    }

    /**
     * 获得realm database文件
     */
    private fun getLocalRealmFile(context: Context): File {
        val fileName = String.format("%s/%s", context.filesDir, "default.realm")
        return File(fileName)
    }

    /**
     * 获取需要压缩的日志文件
     * @param destName 压缩文件名称
     * @param days 多少天前所有日志文件
     * @return 压缩文件完整路径
     */
    fun getLogZipFile(context: Context, destName: String, days: Int, debug: Boolean): File? {
        val localLogFolder = getLocalLogFolder(context)
        // 所有日志文件
        val logFiles = getSortedLogFiles(context,if(debug){LOG_FILE_NAME_PATTERN_DEBUG}else{LOG_FILE_NAME_PATTERN})
        // Counts files, not calendar days: with 2 matching files and days = 4, both are zipped;
        // with none, or days <= 0, null is returned and no zip is made.
        val filesDays = Math.min(logFiles.size, days)
        if (filesDays <= 0) return null

        val targetFiles = logFiles.take(filesDays)
        // 压缩文件的路径
        val filePath = String.format("%s/%s.zip", localLogFolder, destName)

        return try {
            zip(filePath, targetFiles)
            File(filePath)
        } catch (e: ZipException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 获得压缩后realm database文件
     */
    fun getRealmZipFile(context: Context, destName: String): File? {
        val realmFile = getLocalRealmFile(context)
        val realmDir = realmFile.parentFile ?: // 正常情况下不会存在没有父文件夹的
        return null
        // This archive sits beside the database in filesDir, outside the logs folder, so
        // deleteLogZipFiles does not remove it.
        val outputPath = String.format("%s/%s.zip", realmDir.absolutePath, destName)
        Timber.i("realm size = %s", Formatter.formatFileSize(context, realmFile.length()))
        return try {
            zip(outputPath, listOf(realmFile))
            File(outputPath)
        } catch (e: ZipException) {
            e.printStackTrace()
            null
        }
    }

    fun deleteLogFilesBeforeDays(context: Context, days: Int) {
        try {
            val logFiles = getSortedLogFiles(context,LOG_FILE_NAME_PATTERN)
            // The list is newest-first, so takeLast drops the oldest: with 6 files and days = 4,
            // the two oldest are deleted.
            if (logFiles.size > days) {
                val files = logFiles.takeLast(logFiles.size - days)
                files.forEach { it.delete() }
            }
            // 删除debug 模式日志
            val logDebugFiles = getSortedLogFiles(context,LOG_FILE_NAME_PATTERN_DEBUG)
            if (logDebugFiles.size > days) {
                val files = logDebugFiles.takeLast(logDebugFiles.size - days)
                files.forEach { it.delete() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 按照时间前后
     */
    private fun getSortedLogFiles(context: Context,rule:String): List<File> {
        val localLogFolder = getLocalLogFolder(context)
        val p = Pattern.compile(rule)
        val logFiles =
                localLogFolder.listFiles { _, name -> p.matcher(name).find() }
        // Sorts on the name up to the first "_", so "yyyy-MM-dd" and "yyyy-MM-dd_debug" share a
        // key; zero-padded dates compare correctly as strings. A null listing (folder unreadable)
        // yields an empty list.
        return logFiles?.sortedByDescending { it.nameWithoutExtension.split("_").first() }
                ?: return emptyList()
    }

    fun deleteLogZipFiles(context: Context) {
        val files = ArrayList<File>()
        // Any name ending in "zip", in any case, is deleted and its result logged.
        getLocalLogFolder(context).listFiles()?.let { it ->
            it.forEach { fileName ->
                if (fileName.name.endsWith("zip", true)) {
                    files.add(fileName)
                }
            }
            files.forEach { file ->
                Timber.i("delete upload success log files = ${file.name} result = ${file.delete()}")
            }
        }

    }

    fun deleteRealmZipFiles(context: Context, feedbackUuid: String) {
        val files = ArrayList<File>()
        // Scans filesDir for names ending in the given uuid plus ".zip", ignoring case.
        getLocalRealmFile(context).parentFile!!.listFiles()?.let { it ->
            it.forEach { fileName ->
                if (fileName.name.endsWith(feedbackUuid + ".zip", true)) {
                    files.add(fileName)
                }
            }
            files.forEach { file ->
                Timber.i("delete upload success log files = ${file.name} result = ${file.delete()}")
            }
        }

    }

    @Throws(ZipException::class)
    fun zip(destFilePath: String, srcFiles: List<File>) {
        // An empty list leaves no archive on disk; addFile is called once per source file.
        if (srcFiles.isEmpty()) return
        val zipFile = ZipFile(destFilePath)
        srcFiles.forEach { zipFile.addFile(it) }
    }
}
