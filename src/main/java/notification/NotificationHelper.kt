package notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.quaranix.winside.engage.android.R

/** Builds the app's local notifications and the intents they open. */
class NotificationHelper {

    /** An intent that opens [activity] with [extras]; [requestCode] keeps it apart from others. */
    fun createPendingIntent(context: Context, requestCode: Int, activity: Class<*>, extras: Bundle?): PendingIntent {
        val intent = Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        extras?.let { intent.putExtras(it) }
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /** A notification on [channelId] that opens [pendingIntent] and goes away when tapped. */
    fun createNotificationBuilder(
        context: Context,
        channelId: String,
        title: String,
        body: String,
        pendingIntent: PendingIntent,
    ): NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(title)
        .setContentText(body)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)
}
