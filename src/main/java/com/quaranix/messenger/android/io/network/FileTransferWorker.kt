/*
 * Fetches one attachment described by the worker's input data in one of two ways. If the
 * attachment needs a download, its bytes are saved into the app cache; otherwise the external
 * file's web view link is looked up and saved on the matching message upload and attachment rows.
 * The download path promotes the work to a foreground job with a low-importance notification,
 * builds a shortened cache file name, confirms it stays inside the attachments folder, and streams
 * the HTTP response into it. Both paths report failure on missing input or a failed call instead
 * of retrying.
 */
package com.quaranix.messenger.android.io.network

import app.prefs.shared.SharedPrefsStorage
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.persistence.dao.AttachmentDao
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.AttachmentStorage
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.winside.engage.android.R
import app.message.repository.UploadRepository
import logging.Logger
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import okhttp3.OkHttpClient as HttpClient
import okhttp3.Request.Builder as RequestBuilder
import app.messaging.MimeTypeGuesser

/** Worker that downloads an attachment into the cache or stores the web view link of an external file. */
internal class FileTransferWorker(
    private val context: Context,
    workerParameters: WorkerParameters,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val attachmentDaoWrapper: UploadRepository,
    private val genericAttachmentDao: AttachmentDao,
    private val apiInterface: CoyoApiInterface,
    private val mimeTypeGuesser: MimeTypeGuesser,
    private val okHttpClient: HttpClient
) : CoroutineWorker(
    appContext = context,
    params = workerParameters
) {

    override suspend fun doWork(): Result {
        val id = inputData.getString("key_id") ?: ""
        val fileId = inputData.getString("key_file_id") ?: ""
        val attachmentUrl = inputData.getString("key_file_server_id")
        val name = inputData.getString("key_file_name")
        val mimeType = inputData.getString("key_file_mime_type")
        val downloadUrl = inputData.getString("key_file_download_url")
        // AttachmentStorage.valueOf throws on a name that is not one of its constants, and this
        // happens before any try block, so WorkManager sees the exception as a failed run.
        val storage =
            AttachmentStorage.valueOf(inputData.getString("key_file_storage") ?: "UNKNOWN")

        val attachment = Attachment(
            id = id,
            attachment = attachmentUrl,
            fileId = "",
            name = name,
            mimeType = mimeType,
            downloadUrl = downloadUrl,
            externalFileId = fileId,
            storage = storage
        )

        if (attachment.id.isEmpty()) return Result.failure()
        // A missing server path passes this check; only an empty one fails.
        if (attachmentUrl?.isEmpty() == true) return Result.failure()

        if (attachment.needsDownload()) {
            createNotificationChannel()

            // The data sync type is passed only on Android 10 and later; older versions get 0,
            // meaning no specific type.
            val foregroundServiceType =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                } else {
                    0
                }

            // Notification id 10210 matches getForegroundInfo, so both show and update the same
            // notification.
            setForeground(
                ForegroundInfo(
                    10210,
                    createForegroundNotification(),
                    foregroundServiceType
                )
            )

            // The file id (from key_file_id) keeps same-named files apart: "report.pdf" of file "f1" becomes "report-f1.pdf".
            var filePath = attachment.fileId
            name?.let { originalFileName ->
                val fileNameWithoutExtension = originalFileName.substringBeforeLast(".", "")
                val extensionWithoutDot = originalFileName.substringAfterLast(".", "")

                filePath = "$fileNameWithoutExtension-${attachment.fileId}.$extensionWithoutDot"
            }

            // Keeping the last 30 characters preserves the extension: a 40-character name loses
            // its first 10 characters.
            if (filePath != null && filePath.length > 30) {
                filePath = filePath.substring(filePath.length - 30, filePath.length)
            }

            val attachmentsPath = context.cacheDir.path + File.separator + "attachments"

            // A missing file name or one ending in "bin" gets an extension guessed from the mime type
            val fileExtension = filePath?.substringAfterLast('.', "") ?: "bin"
            filePath = if (fileExtension != "bin") {
                attachmentsPath + File.separator + filePath
            } else {
                attachmentsPath + File.separator + filePath + "." +
                        mimeTypeGuesser.guessExtension(attachment.mimeType)
            }

            // Canonical paths resolve ".." and symbolic links, so a name that climbs out of the
            // attachments folder ends the work before any request is made.
            if (!isInsideDirectory(filePath, attachmentsPath)) return Result.failure()

            // The server path is appended right after the domain with no separator, so it needs
            // its own leading slash.
            val request = RequestBuilder()
                .url(
                    "https://${sharedPrefsStorage.getDomain()}" +
                            "$attachmentUrl"
                )
                .build()
            val response = okHttpClient.newCall(request).execute()
            // A status outside the 2xx range fails the work without writing any file.
            if (!response.isSuccessful) return Result.failure()

            try {
                // mkdir creates only the last folder level, so it relies on the folder above it
                // already existing.
                val file = File(filePath.substringBeforeLast('/'))
                // Create the parent folder if it does not exist yet
                if (!file.exists()) file.mkdir()

                val inputStream = BufferedInputStream(response.body?.source()?.inputStream())
                val outputStream = FileOutputStream(filePath)

                val data = ByteArray(1024)
                var byteCount: Int
                // The body is copied in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                while (inputStream.read(data).also { byteCount = it } != -1) {
                    outputStream.write(data, 0, byteCount)
                }
                outputStream.flush()
                outputStream.close()
                inputStream.close()
            } catch (e: Exception) {
                Logger.error(e)
                return Result.failure()
            }
        } else {

            // Without an external file id there is nothing to look up, so the work fails.
            val externalId = attachment.externalFileId ?: return Result.failure()
            try {
                // A missing response body or web view link fails the work without touching either
                // table.
                val filePath = apiInterface.getExternalFileMetadata(externalId)
                    .body()
                    ?.webViewLink ?: return Result.failure()

                // The same link is written to both the message upload row and the attachment row,
                // keyed by the attachment id.
                attachmentDaoWrapper.messageUploadDao.linkMessageUpload(filePath, attachment.id)

                genericAttachmentDao.linkAttachment(filePath, attachment.id)
            } catch (e: Exception) {
                Logger.error(e)
                return Result.failure()
            }
        }
        return Result.success()
    }

    private fun isInsideDirectory(path: String, directory: String): Boolean {
        // The trailing separator stops a sibling folder whose name merely starts with
        // "attachments" from counting as inside.
        val basePath = File(directory).canonicalPath + File.separator
        return File(path).canonicalPath.startsWith(basePath)
    }

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * WorkManager calls this when it needs foreground info before doWork has set any; unlike
     * doWork, it passes 0 as the service type.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        createNotificationChannel()
        return ForegroundInfo(
            10210,
            createForegroundNotification(),
            0
        )
    }

    /**
     * The builder and setChannelId use the same channel id, which must match the channel made in
     * createNotificationChannel for the notification to show on Android 8 and later.
     */
    private fun createForegroundNotification(): Notification {
        return NotificationCompat.Builder(
            context,
            context.getString(R.string.transfer_files_notification_channel_id)
        )
            .setChannelId(context.getString(R.string.transfer_files_notification_channel_id))
            .setSmallIcon(R.drawable.ic_file_transfer_notification)
            .setContentTitle(context.getString(R.string.transfer_files_notification_title))
            .setContentText(
                context.getString(
                    R.string.transfer_files_notification_content,
                    context.getString(R.string.app_name)
                )
            )
            .setOngoing(true)
            .build()
    }

    /**
     * Runs on each download and each getForegroundInfo call; creating a channel whose id already
     * exists keeps its importance, so repeat calls only refresh its name and description.
     */
    private fun createNotificationChannel() {
        val name = context.getString(R.string.transfer_files_channel_name)
        val descriptionText = context.getString(R.string.transfer_files_channel_description)
        val importance = NotificationManager.IMPORTANCE_LOW
        val mChannel =
            NotificationChannel(
                context.getString(R.string.transfer_files_notification_channel_id),
                name,
                importance
            )
        mChannel.description = descriptionText
        mChannel.setShowBadge(true)
        notificationManager.createNotificationChannel(mChannel)
    }
}
