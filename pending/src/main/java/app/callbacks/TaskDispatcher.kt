/*
 * Bundles a kind code and two untyped arguments into one object that implements many callback
 * interfaces, so one class can stand in for many small callbacks. Each interface method casts arg0
 * and arg1 to the types it needs and, where a method serves several behaviours, switches on kind
 * to pick one, with unlisted kinds going to the else branch. The object has no mutable state of
 * its own, so every effect lands on the objects passed in or on the method's parameter. Callers
 * must pair each kind with arguments of matching types, or the casts throw ClassCastException.
 */
package app.callbacks

import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import callback.ClickCallbackF
import com.bumptech.glide.d_2
import concurrent.ListenableResult
import controller.ControllerBuilder
import core.EmptyResult
import events.PayloadKind
import files.FileReadyListener
import futures.FutureUtils
import guard.GuardedWork
import http.ErrorBody
import items.Item
import java.io.File
import java.lang.reflect.Type
import jobs.AppIdTask
import legacy.MediaItemHolder
import listeners.ChangeEvent
import listeners.Listener
import logs.Logger2
import matching.Matcher
import matching.Matcher2
import media.PlayerCommands
import media.PlayerListener
import media.TimelineWindow
import media.TrackGroupInfo
import media.TrackOverride
import media.TrackParameters
import mediautil.CommonUtil
import mediautil.ListenerEvent
import mediautil.Logger
import mediautil.ValueListener
import messaging.EntryCache
import persistence.EventStore
import predicates.ItemPredicate
import records.EventRecord
import rest.ValueReader
import app.globalsearch.TaskRunnable
import safety.CrashGuard
import sdk.SdkConfig
import sdk.UserSettings
import settings.AppSettings
import setup.SetupManager
import slave.SlaveConfig
import slave.SlaveHolder
import tasks.TaskContinuation
import tasks.TaskResult
import transport.EventHolder
import typeutil.JavaUtils

class TaskDispatcher : ValueListener, ListenerEvent, ControllerTask, CallbackTask, LegacyTask, NewsItemHolder,
    ValueReader, FileReadyListener, GuardedWork, Listener, TaskContinuation, ItemPredicate {
    /**
     * Picks the branch in methods that switch on it; onFileReady, startIfEnabled, readValue,
     * removeEntry, forwardAdd, invoke, notifyUpdate and test ignore it.
     */
    val kind: Int
    /**
     * The expected type of this argument depends on which method is called and, in switching
     * methods, on kind.
     */
    val arg0: Any?
    val arg1: Any?

    constructor(kind: Int, arg0: Any?, arg1: Any?) {
        this.kind = kind
        this.arg0 = arg0
        this.arg1 = arg1
    }

    /**
     * Kind 0 does nothing, kind 9 applies track parameters to a player, and every other kind hands
     * the controller to the session read from stub.sessionRef.
     */
    override fun onResult(o: Any?) {
        when (kind) {
            // Nothing to apply for this kind.
            0 -> Unit

            9 -> {
                val stub = arg0 as SessionStub
                var parameters = arg1 as TrackParameters
                val player = o as FollowedInfo
                // With no overrides the original parameters go to the player unchanged.
                if (!parameters.overrides.isEmpty()) {
                    // Rebind overrides to the session's own track groups when they match.
                    val builder = parameters.toBuilder().clearOverrides()
                    // Every override is added back once, either rebound to the session's group or
                    // as it was.
                    val iterator = parameters.overrides.values().iterator()
                    while (iterator.hasNext()) {
                        val selection = iterator.next() as TrackOverride
                        val group = selection.group
                        // A group counts as the session's own only if its id is found and its
                        // length matches. Example: an override on a group of length 3 whose id
                        // maps to a session group of length 3 is rebuilt on that group with the
                        // same track indices; if the session group has length 2, the original
                        // override is kept.
                        val known = stub.session.groupsById.get(group.id) as TrackGroupInfo?
                        if (known != null && selection.group.length == known.length) {
                            builder.addOverride(TrackOverride(known, selection.trackIndices))
                            continue
                        }
                        builder.addOverride(selection)
                    }
                    parameters = builder.build()
                }
                player.setTrackSelection(parameters)
            }

            else -> {
                val stub = arg0 as SessionStub
                val controller = arg1 as Callbacks
                // A missing or released session means the controller is not handled.
                val session = stub.sessionRef.get() as RequestQueue?
                if (session != null && !session.isReleased()) {
                    session.handleController(controller, false)
                }
            }
        }
    }

    /**
     * Kind 8 registers the controller, kind 10 sends a custom command, and kind 12 and the rest
     * chain an inner task into a follow-up callback.
     */
    override fun dispatch(session: RequestQueue, controller: Callbacks, i: Int): Any? =
        when (kind) {
            8 -> {
                session.registerController(controller)
                // Returns EntryResult(-6) through FutureUtils.immediate without waiting on
                // anything.
                FutureUtils.immediate(EntryResult(-6))
            }

            10 -> {
                val command = arg0 as CustomCommand
                val bundle = arg1 as Bundle
                // The result is whatever sendCommand returns for the bundle, controller and
                // command.
                session.sendCommand(bundle, controller, command)
            }

            12 -> {
                val task = arg0 as NewsItemHolder
                val newsFragment = arg1 as NewsFragment
                // A released session short-circuits with EntryResult(-100) and the inner task
                // never runs; otherwise the inner task's result is chained into a ClickCallbackF
                // of kind 9 that carries the fragment.
                if (session.isReleased()) FutureUtils.immediate(EntryResult(-100)) else CommonUtil.transformAsync(
                    task.dispatch(session, controller, i) as ListenableResult,
                    ClickCallbackF(9, session, controller, newsFragment)
                )
            }

            else -> {
                val task = arg0 as NewsItemHolder
                val adapter = arg1 as MemoryDeletionAdapter
                // Works like kind 12, but chains into ClickCallbackF kind 8 with the adapter; the
                // inner task gets the same session, controller and index.
                if (session.isReleased()) FutureUtils.immediate(EntryResult(-100)) else CommonUtil.transformAsync(
                    task.dispatch(session, controller, i) as ListenableResult,
                    ClickCallbackF(8, session, controller, adapter)
                )
            }
        }

    override fun onRemoveItem(controller: Callbacks) {
        when (kind) {
            6 -> {
                val feedsFragment = arg0 as FeedsFragment
                val mediaItemHolder = arg1 as MediaItemHolder
                val mediaId = mediaItemHolder.mediaId
                // An empty or null media id logs a warning and removes nothing.
                if (TextUtils.isEmpty(mediaId)) {
                    Logger.warn("MediaSessionLegacyStub", "onRemoveQueueItem(): Media ID shouldn't be null")
                } else {
                    val player = feedsFragment.session.player
                    // The timeline is read only when command 17 is available; otherwise the
                    // warning below is logged and nothing is removed.
                    if (player.isCommandAvailable(17)) {
                        val timeline = player.currentTimeline()
                        // One window object is reused for every getWindow call, so each step
                        // overwrites it.
                        val window = TimelineWindow()
                        // Only the first matching window is removed. Example: ids [a, b, a] with
                        // target a remove index 0 only.
                        for (i in 0 until timeline.windowCount()) {
                            if (TextUtils.equals(timeline.getWindow(i, window, 0L).mediaItem.mediaId, mediaId)) {
                                player.removeItem(i)
                                return
                            }
                        }
                        // Returning here skips the warning even when no window matched.
                        return
                    }
                    Logger.warn(
                        "MediaSessionLegacyStub",
                        "Can't remove item by ID without COMMAND_GET_TIMELINE being available"
                    )
                }
            }

            else -> {
                val session = (arg0 as FeedsFragment).session
                // The controller is registered only when the player's handle is non-null.
                if (session.player.playerHandle() != null) {
                    session.registerController(controller)
                    FutureUtils.immediate(EntryResult(-6))
                }
            }
        }
    }

    /**
     * Config is set before file, and both are set before onReady runs, so the callback sees both;
     * a null onReady notifies no one.
     */
    override fun onFileReady(file: File) {
        val slave = arg0 as SlaveHolder
        val config = arg1 as SlaveConfig
        slave.config = config
        slave.file = file
        slave.onReady?.run()
    }

    /**
     * Starts setup only when the settings exist and are enabled and the user setup flag checks
     * true; every guarded step reports throwables to CrashGuard instead of throwing.
     */
    fun startIfEnabled() {
        val settings = arg0 as AppSettings?
        if (!CrashGuard.isDisabled(SetupManager::class.java)) {
            try {
                val appId = arg1 as String
                var enabled = false
                val settingsAllow = settings != null && settings.enabled
                // If CrashGuard has disabled UserSettings, enabled stays false and setup does not
                // start.
                if (!CrashGuard.isDisabled(UserSettings::class.java)) {
                    try {
                        UserSettings.INSTANCE.ensureLoaded()
                        enabled = UserSettings.setupFlag.check()
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(UserSettings::class.java, e)
                    }
                }
                if (settingsAllow && enabled) {
                    val manager = SetupManager.INSTANCE
                    if (!CrashGuard.isDisabled(manager)) {
                        try {
                            // Starts the setup at most once.
                            if (!SetupManager.started) {
                                // The flag is set before the task is queued, so later calls that
                                // see it set skip queueing.
                                SetupManager.started = true
                                // AppIdTask with kind 6 runs on the executor taken from SdkConfig,
                                // not inline.
                                SdkConfig.getExecutor().execute(AppIdTask(appId, 6))
                            }
                        } catch (e: Throwable) {
                            CrashGuard.handleThrowable(manager, e)
                        }
                    }
                }
            } catch (e: Throwable) {
                CrashGuard.handleThrowable(SetupManager::class.java, e)
            }
        }
    }

    /**
     * Kind 18 deletes events by id; every other kind records each map entry as a lost payload.
     * Both return null.
     */
    override fun persistEvents(): Any? = when (kind) {
        18 -> {
            val holder = arg0 as EventHolder
            val collection = arg1 as Iterable<*>
            val store = holder.eventStore as EventStore
            // An empty collection skips the statement, so no DELETE runs with an empty id list.
            if (collection.iterator().hasNext()) {
                val sql =
                    "DELETE FROM events WHERE _id in " + EventStore.toIdList(collection)

                store.openDatabase().compileStatement(sql).execute()
            }
            null
        }

        else -> {
            val holder = arg0 as EventHolder
            val map = arg1 as Map<*, *>
            // Each entry becomes one loss record; keys are cast to String and values to Int, then
            // widened. Example: entry ("x", 3) records EventRecord(3L, "x", INVALID_PAYLOD).
            for ((key, value) in map.entries) {
                val valueLong = (value as Int).toLong()
                val reason = PayloadKind.INVALID_PAYLOD
                val store = holder.payloadStore as EventStore
                store.recordLoss(EventRecord(valueLong, key as String, reason))
            }
            null
        }
    }

    /**
     * A zero content length yields null. Any other length, negative included, is read: as text
     * when the raw target type is String, otherwise through thisObject. Exceptions are logged and
     * replaced by EmptyResult.INSTANCE.
     */
    override fun readValue(mValue: Any?): Any? {
        val aClass = arg0 as Type
        val thisObject = arg1 as ValueReader
        val receiver = mValue as ErrorBody
        val result: Any?
        if (receiver.contentLength() != 0L) {
            result = try {
                if (JavaUtils.rawType(aClass) != String::class.java) thisObject.readValue(receiver) else receiver.string()
            } catch (ex: Exception) {
                Logger2.INSTANCE.error(ex.localizedMessage, ex)
                EmptyResult.INSTANCE
            }
        } else {
            result = null
        }
        return result
    }

    /**
     * The key is removed while holding the cache's monitor, so this does not overlap other code
     * that synchronizes on the same cache. The incoming result is passed on unchanged.
     */
    override fun removeEntry(result: TaskResult): Any? {
        val t = arg0 as EntryCache
        val key = arg1 as String
        synchronized(t) {
            t.pendingRequests.remove(key)
            return result
        }
    }

    /**
     * Sends the event to arg0 first and then arg1; if the first throws, the second is not called.
     */
    override fun forwardAdd(r1: ChangeEvent) {
        val a0 = arg0 as Listener
        val a1 = arg1 as Listener
        a0.forwardAdd(r1)
        a1.forwardAdd(r1)
    }

    /**
     * The current item is read from the builder's state at call time, so each listener gets the
     * item at that moment along with the stored reason, which may be null.
     */
    override fun invoke(obj: Any?) {
        val builder = arg0 as ControllerBuilder
        val reason = arg1 as Int?
        val listener = obj as PlayerListener
        val item = (builder.value as PlayerState).currentItem()
        listener.onItemTransition(reason, item)
    }

    override fun onStateChanged(t: ChannelState) {
        when (kind) {
            // Kind 3 applies a new player state with its exclusions; the else branch updates
            // command sets.
            3 -> {
                var state = arg0 as PlayerState
                var exclusions = arg1 as StateExclusions
                // A disconnected channel ignores the update entirely.
                if (t.isConnected()) {
                    val pendingState = t.pendingState
                    // A pending state is merged into the incoming one only when both it and its
                    // exclusions are present.
                    if (pendingState != null) {
                        val pendingExclusions = t.pendingExclusions
                        if (pendingExclusions != null) {
                            val pair = StateMerger.merge(
                                pendingState, pendingExclusions, state, exclusions, t.availableCommands
                            )
                            state = pair.first as PlayerState
                            exclusions = pair.second as StateExclusions
                        }
                    }
                    // Pending values are cleared, then set to the merged state if futures are
                    // still outstanding. The update is then held back instead of published.
                    t.pendingState = null
                    t.pendingExclusions = null
                    if (!t.pendingFutures.isEmpty()) {
                        t.pendingState = state
                        t.pendingExclusions = exclusions
                    } else {
                        // With no outstanding futures, the incoming state is merged over the
                        // current one, with no exclusions on the old side, and stored.
                        val old = t.playerState
                        val merged = StateMerger.merge(
                            old, StateExclusions.NONE, state, exclusions, t.availableCommands
                        ).first as PlayerState
                        t.playerState = merged
                        // Each reason is non-null only when its part changed. Example:
                        // playbackState going from 2 to 3 gives merged.playbackStateReason, while
                        // staying at 3 gives null.
                        val timelineReason: Int? =
                            if (old.timeline == state.timeline && old.positionInfo == state.positionInfo) null
                            else merged.timelineReason
                        val itemReason: Int? =
                            if (!CommonUtil.areEqual(old.currentItem(), merged.currentItem())) merged.itemTransitionReason
                            else null
                        val stateReason: Int? =
                            if (old.playbackState != merged.playbackState) merged.playbackStateReason else null
                        val playReason: Int? =
                            if (old.playWhenReadyReason != merged.playWhenReadyReason || old.playWhenReady != merged.playWhenReady)
                                merged.playWhenReadyReason
                            else null

                        // Listeners get both states and the four reasons, which are null for parts
                        // that did not change.
                        t.notifyStateChanges(old, merged, stateReason, playReason, timelineReason, itemReason)
                    }
                }
            }

            else -> {
                val commands = arg0 as CommandSet
                val playerCommands = arg1 as PlayerCommands
                if (t.isConnected()) {
                    // Nothing happens unless the player or session commands differ from the stored
                    // ones.
                    val playerCommandsChanged = !CommonUtil.areEqual(t.playerCommands, playerCommands)
                    val sessionCommandsChanged = !CommonUtil.areEqual(t.sessionCommands, commands)
                    if (playerCommandsChanged || sessionCommandsChanged) {
                        t.sessionCommands = commands
                        val availableChanged: Boolean
                        if (playerCommandsChanged) {
                            t.playerCommands = playerCommands
                            // Available commands are the intersection of the player and controller
                            // commands, recomputed only when the player commands change.
                            val oldAvailable = t.availableCommands
                            t.availableCommands = ChannelState.intersect(playerCommands, t.controllerCommands)
                            availableChanged = !CommonUtil.areEqual(t.availableCommands, oldAvailable)
                        } else {
                            availableChanged = false
                        }
                        val layoutChanged: Boolean
                        // The layout is rebuilt only when session or available commands changed,
                        // and counts as changed only if it differs from the previous layout.
                        if (!sessionCommandsChanged && !availableChanged) {
                            layoutChanged = false
                        } else {
                            val oldLayout = t.resolvedLayout
                            t.resolvedLayout = LayoutBuilder.build(t.customLayout, commands, t.availableCommands)
                            layoutChanged = t.resolvedLayout != oldLayout
                        }
                        if (availableChanged) {
                            // Event 13 is sent only when the available set actually changed.
                            t.listeners.sendEvent(13, ControllerEvent(t, 21))
                        }
                        val owner = t.owner
                        if (sessionCommandsChanged) {
                            // Session command changes are posted to the owner's application looper
                            // through TaskRunnable 29 instead of running here.
                            owner.runOnAppLooper(TaskRunnable(29, t, commands))
                        }
                        if (layoutChanged) {
                            d_2.F(Looper.myLooper() == owner.handler.looper)
                            // The layout callback runs synchronously on the current thread.
                            owner.callback.onLayoutChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards the index together with the stored old and new players, in that order.
     */
    override fun notifyUpdate(r: ControllerCallback, i: Int) {
        val oldPlayer = arg0 as FollowedInfo
        val newPlayer = arg1 as FollowedInfo
        r.onPlayerChanged(i, oldPlayer, newPlayer)
    }

    /**
     * True when the matcher's rules accept the item together with arg1; o must be an Item.
     */
    override fun test(o: Any?): Boolean {
        val d = arg0 as Matcher
        val e = arg1 as Matcher2
        val item = o as Item
        return d.rules.matches(e, item)
    }
}
