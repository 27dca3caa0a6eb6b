/*
 * Device id persistence, video export to the gallery, asset copying, file deletion and MIME type
 * checks. The device id is read through a fallback chain: text in a config file under the app's
 * external files dir, then the same file under the external storage root, then the suffix of an
 * entry name in Downloads/qin/. Saving uses only the Downloads scheme and keeps one marker entry
 * whose name carries the id. Above Android Q, videos are saved by a MediaStore insert followed by
 * streaming. At Q and below, the file is copied and then scanned. The object holds only constants,
 * and every call resolves its paths fresh.
 */
package cn.welrarex.strings.common.file

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.io.FileAlreadyExistsException
import kotlin.io.copyTo
import kotlin.io.use
import timber.log.Timber

object FileUtilsKt {

    private const val CONFIG_FILE_PARENT = "/qin/"

    private const val OLD_CONFIG_FILE_NAME = ".config.txt"

    /**
     * 旧版配置文件路径 .../qin/.config.txt
     */
    private fun oldQinConfigFilePath(context: Context): String {
        return context.getExternalFilesDir(null)?.absolutePath.orEmpty() +
                CONFIG_FILE_PARENT + OLD_CONFIG_FILE_NAME
    }

    /**
     * 旧版调音器配置文件路径 .../qin/.config.txt
     */
    private fun oldTunerConfigFilePath(): String {
        return Environment.getExternalStorageDirectory().absolutePath +
                CONFIG_FILE_PARENT + OLD_CONFIG_FILE_NAME
    }

    /**
     * 新版配置文件目录 .../qin/
     */
    private fun newConfigFilePath(): String {
        // Unlike the old paths this names a directory; the id lives in the names of its entries,
        // not in file contents.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .absolutePath.orEmpty() + CONFIG_FILE_PARENT
    }

    //region ===== 获取设备id ======

    fun getDeviceUuid(context: Context): String? {
        val oldPath = oldQinConfigFilePath(context)
        val oldUuidFile = File(oldPath)
        var oldUuid: String?
        try {
            // The whole file content is taken as the id, with no trimming; any read error, such as
            // a missing file, falls through to the next location in the chain.
            oldUuid = oldUuidFile.bufferedReader().use { it.readText() }
            Timber.i("device uuid read id = ${oldUuid} from old qin path = ${oldUuidFile.absolutePath}")
        } catch (e: Exception) {
            e.printStackTrace()
            oldUuid = getTunerDeviceUuid()
        }
        return oldUuid
    }

    private fun getTunerDeviceUuid(): String? {
        val oldPath = oldTunerConfigFilePath()
        val oldUuidFile = File(oldPath)
        var oldTunerUuid: String?
        try {
            oldTunerUuid = oldUuidFile.bufferedReader().use { it.readText() }
            Timber.i("device uuid read id = ${oldTunerUuid} from old tuner path = ${oldUuidFile.absolutePath}")
        } catch (e: Exception) {
            e.printStackTrace()
            oldTunerUuid = getNewDeviceUuid()
        }
        return oldTunerUuid
    }

    private fun getNewDeviceUuid(): String? {
        val newPath = newConfigFilePath()
        val newParentFile = File(newPath)
        // listFiles returns null when the directory is missing or unreadable, which leaves uuid
        // null.
        val newConfigFiles = newParentFile.listFiles()
        var uuid: String? = null
        try {
            // Picks the first entry whose text after the last dot is longer than 32 characters;
            // for a dot followed by a 36-character hyphenated UUID, split gives an empty string
            // and the UUID, so the UUID is returned. A name with no dot yields the whole name as
            // the last part.
            val configFile = newConfigFiles?.firstOrNull { it.name.split(".").last().length > 32 }
            uuid = configFile?.name?.split(".")?.last()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Timber.i("device uuid read id = ${uuid} from new path = ${newPath}, size = ${newConfigFiles?.size}")
        return uuid
    }

    //endregion

    //region ===== 保存设备id ======

    fun saveDeviceUuid(deviceUuid: String) {
        // The id is encoded as a hidden entry name, Downloads/qin/.<deviceUuid>, which is the form
        // getNewDeviceUuid parses back.
        val newPath = newConfigFilePath() + "." + deviceUuid
        val newUuidFile = File(newPath)
        val parentFile = File(newConfigFilePath())
        val configFiles = parentFile.listFiles()
        // Null covers a missing qin directory; in the empty case mkdirs creates qin and the marker
        // itself as directories, so the marker exists without any file content.
        if (configFiles.isNullOrEmpty()) {
            val mkdirsResult = try {
                newUuidFile.mkdirs()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            Timber.i("device uuid save id $newUuidFile result = $mkdirsResult")
        } else {
            // File equality compares paths, so this matches only an entry at exactly the marker
            // path.
            if (configFiles.contains(newUuidFile)) {
                // 存在更新成功的 uuid 文件 删除残留文件即可
                clearDeviceUuidCousinFiles(configFiles, newUuidFile)
            } else {
                // Reuses an existing entry by renaming it; listFiles gives no ordering guarantee,
                // so which entry counts as last depends on the file system.
                val oldUuidFile = configFiles.last()
                val renameToResult = try {
                    oldUuidFile.renameTo(newUuidFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
                Timber.i("device uuid rename oldUuid = ${oldUuidFile.name} to ${newUuidFile.name} result = $renameToResult")
                // 删除残留文件
                clearDeviceUuidCousinFiles(configFiles, newUuidFile)
            }
        }
    }

    private fun clearDeviceUuidCousinFiles(cousins: Array<File>, configFile: File) {
        // Matching is by name, so every listed entry other than the marker is deleted.
        cousins.filter { it.name != configFile.name }.forEach {
            val deleteResult = it.delete()
            Timber.i("device uuid cousin file = ${it.name}, delete = $deleteResult")
        }
    }
    //endregion

    //region ===== 保存视频到相册 ======

    fun saveVideoToGallery(context: Context, video: File): Boolean {
        // The check is strictly greater than Q, so Android Q itself takes the copy path, which
        // then also inserts a MediaStore row.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            saveVideoToGalleryAfterQ(context, video)
        } else {
            saveVideoToGalleryBeforeQ(context, video)
        }
    }

    private fun saveVideoToGalleryBeforeQ(context: Context, video: File): Boolean {
        val imagesDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        )
        val imageFile = File(imagesDir, video.name)
        Timber.i("save video to gallery dstFile path = ${imageFile.absolutePath}")
        return try {
            // overwrite is false, so an existing file of the same name in Pictures throws
            // FileAlreadyExistsException.
            video.copyTo(imageFile, false)
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                val uri: Uri? = context.contentResolver.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoContentValues(imageFile)
                )
                Timber.i("save video to gallery path = $imageFile, new uri = $uri")
            }
            scanGalleryFile(context, imageFile)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // 失败时仍重新扫描 目标文件已存在视为保存成功
            scanGalleryFile(context, imageFile)
            // Only the already-exists case counts as success; every other failure returns false.
            e is FileAlreadyExistsException
        }
    }

    private fun scanGalleryFile(context: Context, media: File) {
        MediaScannerConnection.scanFile(
            context,
            arrayOf(media.path), null
        ) { path, uri ->
            Timber.i("save video to gallery scan path = $path, uri = $uri")
        }
    }

    private fun saveVideoToGalleryAfterQ(context: Context, video: File): Boolean {
        val contentValues = getVideoContentValues(video)
        val resolver = context.contentResolver
        // The row is created first from the source file's metadata; the bytes are streamed into it
        // afterwards.
        val uri: Uri? = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
        val uriFile = uri
            ?: run {
                Timber.e("save video to gallery error, uri is null.")
                return false
            }
        return try {
            video.inputStream().use { videoFile ->
                resolver.openOutputStream(uriFile).use { saveFile ->
                    saveFile?.let {
                        videoFile.copyTo(it)
                    }
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // The row inserted above would stay as a broken gallery entry.
            resolver.delete(uriFile, null, null)
            false
        }
    }

    private fun getVideoContentValues(video: File): ContentValues {
        // One current time value is used for both DATE_ADDED and DATE_TAKEN, while DATE_MODIFIED
        // comes from the file itself.
        val date = System.currentTimeMillis()
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.TITLE, video.name)
            put(MediaStore.Video.Media.DISPLAY_NAME, video.name)
            // The MIME type is fixed to video/mp4 whatever the file's actual format.
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            put(MediaStore.Video.Media.DATE_MODIFIED, video.lastModified())
            put(MediaStore.Video.Media.DATE_ADDED, date)
            put(MediaStore.Video.Media.DATA, video.absolutePath)
            put(MediaStore.Video.Media.SIZE, video.length())
            put(MediaStore.Video.Media.DATE_TAKEN, date)
        }
        Timber.i("save video to gallery content values = $values")
        return values
    }

    //endregion

    //region ===== 拷贝assets文件 ======

    @Throws(IOException::class)
    fun copyAssetsToInternalPath(context: Context, srcPath: String, dstPath: String) {
        // assets.list returns bare entry names, so each is joined to srcPath; for example, srcPath
        // "models" with entry "a.bin" copies models/a.bin to dstPath/a.bin.
        val fileNames = context.assets.list(srcPath)
        if (fileNames.isNullOrEmpty()) {
            Timber.e("no files in assets [$srcPath] folder")
            return
        } else {
            fileNames.forEach {
                val filePath = "$srcPath/$it"
                copyAssetsFile(context, filePath, dstPath, it)
            }
        }
    }

    @Throws(IOException::class)
    private fun copyAssetsFile(
        context: Context,
        assetsFileName: String,
        dstPath: String,
        dstFileName: String
    ) {
        val outFileName = String.format("%s/%s", dstPath, dstFileName)
        val dstParent = File(dstPath)
        val dstFile = File(outFileName)
        if (!dstParent.exists()) {
            // mkdir creates only the last path level, so the parent of dstPath must already exist.
            dstParent.mkdir()
        }
        val assetsManager = context.resources.assets
        val inputStream = assetsManager.open(assetsFileName)
        inputStream.use {
            // FileOutputStream truncates an existing destination, so a repeated copy overwrites
            // the earlier one.
            val outputStream = FileOutputStream(dstFile)
            outputStream.use {
                inputStream.copyTo(it)
            }
        }
    }
    //endregion

    /**
     * Delete file by [filePath]
     */
    fun deleteFile(filePath: String): Boolean {
        val emptyFilePath = filePath.isEmpty()
        // An empty path is treated as nothing to delete and reported as success.
        if (emptyFilePath) {
            Timber.e("delete file path is empty")
            return true
        }
        val file = File(filePath)
        // delete returns false when the file is absent or is a non-empty directory.
        val deleteResult = file.delete()
        // 删除本地文件不做文件存在性校验
        Timber.i("delete file [$filePath] result = $deleteResult")
        return deleteResult
    }

    //region ===== 文件类型判断 =====
    fun isImageFile(mimetype: String): Boolean {
        // These are plain, case-sensitive substring checks, so "image/png" passes here and
        // "video/mp4" passes isVideoFile.
        return mimetype.contains("image")
    }

    fun isAudioFile(mimetype: String): Boolean {
        return mimetype.contains("audio")
    }

    fun isVideoFile(mimetype: String): Boolean {
        return mimetype.contains("video")
    }
    //endregion
}
