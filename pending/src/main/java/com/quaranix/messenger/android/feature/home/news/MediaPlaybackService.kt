package com.quaranix.messenger.android.feature.home.news

import app.prefs.shared.SharedPrefsStorage

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

import com.bumptech.glide.d_2
import com.quaranix.winside.engage.android.R

import news.BaseMediaSessionService
import news.LocalBinder
import app.news.MediaNotificationProvider
import app.news.MediaSessionCallback
import news.PlaybackListener
import app.news.PlayerErrorListener
import news.PlayerEventListener
import news.PlayerStateListener
import news.SessionCommand

import app.core.AnalyticsTracker

import jm.b_2

import s6.e_2

import app.callbacks.a_2
import app.callbacks.n1_2
import app.callbacks.s1_2
import app.callbacks.u1_2

import v6.b0_2

import app.ui.h0_2

import x6.i_2

import z6.j0_2
import z6.o_2

/**
 * player, mediaSession and notificationManager are assigned in onCreate. Reading them before that
 * throws, as with any unset lateinit.
 */
class MediaPlaybackService : BaseMediaSessionService()
{
     var lastMediaId :String?=null
    lateinit var preferences: SharedPrefsStorage
    lateinit var mixpanelManager: AnalyticsTracker
    lateinit var playbackListener: PlaybackListener
  lateinit var player: j0_2
    lateinit var mediaSession: u1_2
    lateinit var notificationManager: h0_2

    private val binder = LocalBinder(this)

    val commandNames = SessionCommand.ALL.map { it.commandName }

    private val sessionCallback = MediaSessionCallback( this)

    override fun onCreate() {
        super.onCreate()

        // Low importance, with no sound, lights or vibration, so playback updates do not alert.
        // The channel id must match the one passed to h0_2 below.
        val channel = NotificationChannel("media.NOW_PLAYING", "Now Playing",NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Media playback controls"
            setSound(null, null)
            enableLights(false)
            enableVibration(false)
        }
        // This local shadows the notificationManager property, which is assigned later.
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)

        // Seek back and forward increments of 10 seconds, each set only while the builder is unbuilt
        val builder = o_2(this)
        d_2.F(!builder.v)
        builder.o = 10000L
        d_2.F(!builder.v)
        builder.p = 10000L
        val exoPlayer = builder.a()
        exoPlayer.A0(e_2(2, 0, 1, 1, 0), /* handleAudioFocus= */ true)
        player = exoPlayer
        d_2.x(exoPlayer.U())

        val bundle = Bundle.EMPTY
        // FLAG_IMMUTABLE is required when targeting API 31 and above. Tapping the notification
        // opens this app's launch activity.
        val pendingIntent = PendingIntent.getActivity(this, 0, packageManager.getLaunchIntentForPackage(packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        if (b0_2.a >= 31) {
            d_2.x(n1_2.a(pendingIntent))
        }

        val session = u1_2(this, "", exoPlayer, pendingIntent, ol.s1_2.S, sessionCallback, bundle, bundle,
            a_2(i_2(this)), true, true)
        mediaSession = session

        val future = b_2(this, session.a.j).h()
        val playerNotificationManager = h0_2(
            application,
            "media.NOW_PLAYING",
            45881,
            MediaNotificationProvider(future),
            R.drawable.ic_notification,
            R.drawable.exo_notification_play,
            R.drawable.exo_notification_pause,
            R.drawable.exo_notification_stop,
            R.drawable.exo_notification_rewind,
            R.drawable.exo_notification_fastforward,
            R.drawable.exo_notification_previous,
            R.drawable.exo_notification_next
        )

        playerNotificationManager.b(player)
        this.notificationManager = playerNotificationManager

       player.m.a(PlayerStateListener(this))
       player.m.a(PlayerErrorListener(this))

       player.m.a(PlayerEventListener(this, 0))

    }

    /**
     * The parent's binder is discarded, so clients always receive the LocalBinder.
     */
    override fun onBind(intent: Intent?): IBinder? {
        super.onBind(intent)
        return binder
    }

     override fun onTaskRemoved(rootIntent: Intent?) {
        // When the task is swiped away, the service stops itself instead of staying in the
        // foreground.
        if (player.v()) {
            player.b()
        }
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy()
    {
         // Any exception during session teardown is swallowed, so the notification is still
         // detached and the service still stopped.
         val  session = mediaSession
        session.c().release()
         try {
             synchronized(u1_2.b){
                 u1_2.c.remove(session.a.i)
             }
             session.a.r()
         }catch (e: Exception){
         }
        // The notification manager is detached from the player before the foreground notification
        // is removed.
        notificationManager.b(null)
         // Stop foreground service
         stopForeground(STOP_FOREGROUND_REMOVE)
         stopSelf()

        super.onDestroy()
    }
    /**
     * Every controller gets the same session.
     */
    override fun e(controllerInfo: s1_2): u1_2? {
        return mediaSession
    }
}
