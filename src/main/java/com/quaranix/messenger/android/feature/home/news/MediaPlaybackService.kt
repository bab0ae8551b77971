/*
 * Plays media through one ExoPlayer exposed as a Media3 session. onCreate builds everything in
 * order. It creates the notification channel, then the player with 10-second seek steps and audio
 * focus handling, then the session with a launch-activity PendingIntent and the callback. It then
 * creates a PlayerNotificationManager fed by a MediaController on the session token, and attaches
 * state, error and event listeners. Binders get LocalBinder, and onGetSession hands every
 * controller the same session. Removing the task pauses playback and stops the service, and
 * onDestroy releases the player and the session and detaches the notification.
 */
package com.quaranix.messenger.android.feature.home.news

import app.prefs.shared.SharedPrefsStorage

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

import androidx.media3.common.AudioAttributes
import com.quaranix.winside.engage.android.R

import androidx.media3.session.MediaSessionService as BaseMediaSessionService
import news.LocalBinder
import app.news.MediaNotificationProvider
import app.news.MediaSessionCallback
import news.PlaybackListener
import app.news.PlayerErrorListener
import news.PlayerEventListener
import news.PlayerStateListener
import news.SessionCommand

import app.core.AnalyticsTracker

import androidx.media3.session.MediaController

import androidx.media3.datasource.DataSourceBitmapLoader

import androidx.media3.session.CacheBitmapLoader
import android.os.Build
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSession as u1_2

import androidx.media3.ui.PlayerNotificationManager

import androidx.media3.ui.PlayerNotificationManager as h0_2

import androidx.media3.exoplayer.ExoPlayer

import androidx.media3.exoplayer.ExoPlayer as j0_2

class MediaPlaybackService : BaseMediaSessionService()
{
     var lastMediaId :String?=null
    lateinit var preferences: SharedPrefsStorage
    lateinit var mixpanelManager: AnalyticsTracker
    var playbackListener: PlaybackListener? = null
  lateinit var player: j0_2
    lateinit var mediaSession: u1_2
    lateinit var notificationManager: h0_2

    private val binder = LocalBinder(this)

    /**
     * Computed once per instance from every SessionCommand.ALL entry.
     */
    val commandNames = SessionCommand.ALL.map { it.commandName }

    /**
     * Built at construction, before onCreate, and handed to the session builder.
     */
    private val sessionCallback = MediaSessionCallback( this)

    override fun onCreate() {
        super.onCreate()

        // Its id must match the one given to the notification builder below; the channel is low
        // importance with sound, lights and vibration off.
        val channel = NotificationChannel("media.NOW_PLAYING", "Now Playing",NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Media playback controls"
            setSound(null, null)
            enableLights(false)
            enableVibration(false)
        }
        // This local shadows the field of the same name; the field gets the
        // PlayerNotificationManager further down.
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)

        // Seek back and forward increments of 10 seconds, each set only while the builder is unbuilt
        val builder = ExoPlayer.Builder(this)
        // Increments must be set before build(), since they are read when the player is built.
        builder.setSeekBackIncrementMs(10000L)
        builder.setSeekForwardIncrementMs(10000L)
        val exoPlayer = builder.build()
        // Passing true makes the player request and abandon audio focus itself as playback starts
        // and stops.
        exoPlayer.setAudioAttributes(AudioAttributes.Builder().setContentType(2).setFlags(0).setUsage(1).setAllowedCapturePolicy(1).setSpatializationBehavior(0).build(), /* handleAudioFocus= */ true)
        player = exoPlayer
        // Throws IllegalArgumentException during onCreate if the player cannot back a session.
        require(exoPlayer.canAdvertiseSession())

        val bundle = Bundle.EMPTY
        // Tapping the session opens this package's launch activity; FLAG_IMMUTABLE is needed from
        // API 31.
        val pendingIntent = PendingIntent.getActivity(this, 0, packageManager.getLaunchIntentForPackage(packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        if (Build.VERSION.SDK_INT >= 31) {
            require(pendingIntent.isActivity)
        }

        // Artwork for the session goes through a DataSourceBitmapLoader wrapped in a
        // CacheBitmapLoader.
        val session = MediaSession.Builder(this, exoPlayer).setId("").setSessionActivity(pendingIntent).setCallback(sessionCallback)
            .setExtras(bundle).setSessionExtras(bundle).setBitmapLoader(CacheBitmapLoader(DataSourceBitmapLoader(this))).build()
        mediaSession = session

        // The controller connects asynchronously, so the future handed to the description adapter
        // may not be done when the first notification is drawn.
        val future = MediaController.Builder(this, session.token).buildAsync()
        val playerNotificationManager = h0_2.Builder(
            application,
            45881,
            "media.NOW_PLAYING",
        ).setMediaDescriptionAdapter(MediaNotificationProvider(future))
            .setSmallIconResourceId(R.drawable.ic_notification)
            .setPlayActionIconResourceId(R.drawable.exo_notification_play)
            .setPauseActionIconResourceId(R.drawable.exo_notification_pause)
            .setStopActionIconResourceId(R.drawable.exo_notification_stop)
            .setRewindActionIconResourceId(R.drawable.exo_notification_rewind)
            .setFastForwardActionIconResourceId(R.drawable.exo_notification_fastforward)
            .setPreviousActionIconResourceId(R.drawable.exo_notification_previous)
            .setNextActionIconResourceId(R.drawable.exo_notification_next)
        .build()

        // From here the manager posts and updates the notification as the player's state changes.
        playerNotificationManager.setPlayer(player)
        this.notificationManager = playerNotificationManager

       // Each listener receives this service, so the service's fields must be set before playback
       // events arrive.
       player.addListener(PlayerStateListener(this))
       player.addListener(PlayerErrorListener(this))

       player.addListener(PlayerEventListener(this, 0))

    }

    override fun onBind(intent: Intent?): IBinder? {
        super.onBind(intent)
        return binder
    }

     /**
      * Swiping the app's task away pauses playback, removes the foreground notification and stops
      * the service.
      */
     override fun onTaskRemoved(rootIntent: Intent?) {
        if (player.isPlaying) {
            player.pause()
        }
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy()
    {
         // The player is released before the session; an exception from session.release() is
         // swallowed so the notification teardown below still runs.
         val  session = mediaSession
        session.player.release()
         try {
             session.release()
         }catch (e: Exception){
         }
        // Detaching the player makes PlayerNotificationManager cancel its notification.
        notificationManager.setPlayer(null)
         // Stop foreground service
         stopForeground(STOP_FOREGROUND_REMOVE)
         stopSelf()

        super.onDestroy()
    }
    /**
     * Runs only after onCreate, so the lateinit session is set; every controller gets this one
     * session.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): u1_2? {
        return mediaSession
    }
}
