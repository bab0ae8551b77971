/*
 * Runs one deferred action chosen by opcode: run casts the four untyped arguments to the types
 * that branch expects and does its work, so each caller must pass arguments in that branch's exact
 * order and types or a ClassCastException is thrown. The branches cover releasing a camera reply,
 * forwarding capture events, loading, writing, releasing a texture surface, task-store processing,
 * media controller connection and custom commands, registry resolution behind a latch, app event
 * prediction and transport event scheduling. The class keeps no state of its own; all shared state
 * lives in the objects passed in.
 */
package app.core2

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.os.Bundle
import android.os.RemoteException
import android.view.Surface
import app.camera.LoadRequest
import app.camera.Loader
import app.camera.Request
import app.camera.SurfaceRequest
import app.capture.CaptureCallbackHolder
import app.common.MediaLog
import app.common.ValueListener
import app.completer.Completer
import app.completer.FutureHelper
import app.completion.CompletionCallback
import app.concurrent.DirectExecutor
import app.concurrent.ListenableFuture
import app.concurrent.SettableFuture
import app.config.AppContext
import app.crash.CrashReporter
import app.executors.ComposeCollector
import app.futures.Futures
import app.listeners.Listener
import app.logging.CameraLog
import app.callbacks.Callbacks
import app.media.ConnectionHandle
import app.media.ConnectionRequest
import app.media.ControllerCallback
import app.media.ControllerCallbackFrame
import app.media.ControllerHost
import app.media.ControllerStub
import app.media.Deliverer
import app.media.MemoryDeletionAdapter
import app.media.Registry
import app.callbacks.RequestQueue
import app.media.Session
import app.media.SessionCommand
import app.media.SessionCommands
import app.media.SessionItem
import app.media.SessionResult
import app.media.SessionStub
import app.media.Setter
import app.media.StoreItem
import app.ml.EventLogger
import app.ml.ModelRunner
import app.ml.ModelTask
import app.preview.TextureSurface
import app.suggest.FeatureExtractor
import app.suggest.PredictionRunner
import app.suggest.ResultStore
import app.support.PendingRelease
import app.sync.Latch
import app.tasks.Options
import app.tasks.Task
import app.tasks.Writer
import app.transport.EventData
import app.transport.TransportContext
import app.transport.factory.TransportFactory
import app.transport.scheduling.EventScheduler
import app.transport.store.EventStore
import app.util2.Utility
import app.work.storage.ReturnRequest
import app.work.storage.TaskStore
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs one of several deferred actions, chosen by [opcode].
 */
class ActionRunnable(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    val opcode: Int
) : Runnable {

    override fun run() {
        // Every branch returns, so each call runs one action; opcodes 0 through 14 pick a branch,
        // and every other value, negatives included, goes to the event-scheduling else branch.
        when (opcode) {
            0 -> {
                val outer = arg1 as CameraController
                val arg2 = arg2 as ReplyBase
                val pending = arg3 as PendingRelease
                val callback = arg4 as Runnable

                // The reply is removed from the pending set before releaseReply gives the future
                // for its release.
                outer.pendingReplies.remove(arg2)
                val releaseCallbackFuture = outer.releaseReply(arg2)

                // The pending resource is released after the reply is unregistered and before its
                // termination future is wrapped and combined.
                pending.release()

                // Step 3: Combine futures
                val completionFuture = Futures.wrap(pending.terminationFuture)
                // The callback runs on the ComposeCollector executor once the combined future of
                // the reply release and the termination completes.
                val combinedFuture = Futures.combine(listOf(releaseCallbackFuture, completionFuture))

                // Step 4: Add listener
                combinedFuture.addListener(callback, ComposeCollector.executor())
                return
            }

            1 -> {
                // Opcodes 1 to 3 share the holder, session and request arguments and differ only
                // in the fourth argument and the CaptureCallback method called; the held callback
                // must be a CameraCaptureSession.CaptureCallback or the cast throws.
                val holder = arg1 as CaptureCallbackHolder
                val session = arg2 as CameraCaptureSession
                val request = arg3 as CaptureRequest
                val result = arg4 as CaptureResult

                (holder.callback as CameraCaptureSession.CaptureCallback).onCaptureProgressed(session, request, result)
                return
            }

            2 -> {
                val holder = arg1 as CaptureCallbackHolder
                val session = arg2 as CameraCaptureSession
                val request = arg3 as CaptureRequest
                val result = arg4 as TotalCaptureResult

                (holder.callback as CameraCaptureSession.CaptureCallback).onCaptureCompleted(session, request, result)
                return
            }

            3 -> {
                val holder = arg1 as CaptureCallbackHolder
                val session = arg2 as CameraCaptureSession
                val request = arg3 as CaptureRequest
                val failure = arg4 as CaptureFailure

                (holder.callback as CameraCaptureSession.CaptureCallback).onCaptureFailed(session, request, failure)
                return
            }

            4 -> {
                val outer = arg1 as Loader
                val arg2 = arg2 as LoadRequest
                val executor = arg3 as Executor
                val callback = arg4 as Listener

                val defaults = Loader.defaults
                // The request, executor and listener go to the loader unchanged.
                outer.load(arg2, executor, callback)
                return
            }

            5 -> {
                val outer = arg1 as Writer
                val arg2 = arg2 as Request
                val arg3 = arg3 as Options
                val completer = arg4 as Completer

                // The write has no result, so success completes with null; only a RuntimeException
                // reaches completer.fail, and any other Throwable leaves run without settling the
                // completer.
                try {
                    outer.delegate.write(arg2, arg3)
                    completer.complete(null)
                } catch (e: RuntimeException) {
                    completer.fail(e)
                }
                return
            }

            6 -> {
                val outer = arg1 as TextureSurface
                val surface = arg2 as Surface
                val future = arg3 as ListenableFuture<*>
                val currentRequest = arg4 as SurfaceRequest

                CameraLog.debug("TextureViewImpl", "Safe to release surface.")

                // A pending task on the view is finished and cleared before the surface is
                // released.
                val prevFinisher = outer.pendingTask
                if (prevFinisher != null) {
                    prevFinisher.finish()
                    outer.pendingTask = null
                }

                surface.release()

                // The view's future and request are cleared only if they are still the ones this
                // release was made for; newer ones set in the meantime stay in place.
                if (outer.future === future) {
                    outer.future = null
                }

                if (outer.request === currentRequest) {
                    outer.request = null
                }
                return
            }

            7 -> {
                val outer = arg1 as TaskStore
                val arg2 = arg2 as AtomicBoolean
                val arg3 = arg3 as StoreItem
                val arg4 = arg4 as AtomicBoolean

                // Under the store lock: if arg2 is false the item is processed and arg4 is left
                // alone; if arg2 is true the item is skipped and arg4 is set to true to record
                // that.
                synchronized(outer.lock) {
                    if (!arg2.get()) {
                        outer.process(arg3)
                    } else {
                        arg4.set(true)
                    }
                }
                return
            }

            8 -> {
                val outer = arg1 as ControllerHost
                val sessionFuture = arg2 as ListenableFuture<*>
                val future = arg3 as Setter
                val sessionRequest = arg4 as SessionItem

                try {
                    // A zero timeout never blocks: the session is read only if the future is
                    // already done, and otherwise the TimeoutException goes to the release path.
                    val session = sessionFuture.get(0L, TimeUnit.MILLISECONDS) as Session
                    val connectionState = outer.findSession(sessionRequest)
                    // Active only when a state exists, its content is non-empty and its state is
                    // not 1; a null state, for example, gives false.
                    val isConnected = !(connectionState == null || connectionState.getContent().isEmpty() || connectionState.getState() == 1)
                    future.setActive(isConnected)
                    session.addListener(future)
                } catch (e: CancellationException) {
                    // Each failure to get the session, cancellation and timeout included, releases
                    // the request from the tracker and attaches no listener.
                    outer.tracker.release(sessionRequest)
                } catch (e: ExecutionException) {
                    outer.tracker.release(sessionRequest)
                } catch (e: InterruptedException) {
                    outer.tracker.release(sessionRequest)
                } catch (e: TimeoutException) {
                    outer.tracker.release(sessionRequest)
                }
                return
            }

            9 -> {
                val job = arg1 as ControllerHost
                val session = arg2 as Session
                val arg3 = arg3 as String
                val args = arg4 as Bundle

                session.verifyState()
                val impl = session.impl
                // A disconnected session gives SessionCommands.EMPTY, so nothing matches and no
                // command is sent.
                val iterator = (if (!impl.isConnected()) SessionCommands.EMPTY else impl.availableCommands).commands.iterate()

                // Look for a custom command with the requested action
                var matchingCommand: SessionCommand? = null
                while (iterator.hasNext()) {
                    val cmd = iterator.next() as SessionCommand
                    // Only a command with code 0 whose action equals arg3 counts, and the first
                    // match ends the search.
                    if (cmd.commandCode == 0 && cmd.action == arg3) {
                        matchingCommand = cmd
                        break
                    }
                }

                if (matchingCommand != null) {
                    // The command set is read again and must still hold the match before a command
                    // is built.
                    session.verifyState()
                    val currentImpl = session.impl
                    val available = if (!currentImpl.isConnected()) SessionCommands.EMPTY else currentImpl.availableCommands
                    if (available.commands.contains(matchingCommand)) {
                        // The command sent carries the action and the caller's args Bundle, not
                        // the matched command's own extras.
                        val castedCommand = SessionCommand(arg3, args)
                        val foregroundExtras = Bundle.EMPTY

                        session.verifyState()
                        // When disconnected, the result is an immediate SessionResult(-100) and
                        // nothing is dispatched.
                        val resultFuture = if (session.impl.isConnected()) {
                            val sessionImpl = session.impl
                            val task = Task(4, sessionImpl, castedCommand, foregroundExtras)
                            var stub: SessionStub? = null
                            // If the session does not allow the new command, a warning is logged
                            // and dispatch gets a null stub.
                            if (!sessionImpl.availableCommands.commands.contains(castedCommand)) {
                                MediaLog.warn(
                                    "MCImplBase",
                                    "Controller isn't allowed to call custom session command:" + arg3
                                )
                            } else {
                                stub = sessionImpl.stub
                            }
                            sessionImpl.dispatch(stub, task, false)
                        } else {
                            FutureHelper.immediateFuture(SessionResult(-100))
                        }

                        // The outcome is handed to a ReturnRequest built from the host and the
                        // action.
                        FutureHelper.addCallback(
                            resultFuture,
                            ReturnRequest(8, job, arg3),
                            DirectExecutor.INSTANCE
                        )
                    }
                }
                return
            }

            10 -> {
                val outer = arg1 as Registry
                val arg2 = arg2 as AtomicReference<Any?>
                val arg3 = arg3 as Callbacks
                val latch = arg4 as Latch

                // The value is stored before the latch opens, so a thread woken by the latch reads
                // the resolved value.
                arg2.set(outer.resolver.resolve(arg3))

                latch.open()
                return
            }

            11 -> {
                val impl = arg1 as MemoryDeletionAdapter
                val arg2 = arg2 as Callbacks
                val arg3 = arg3 as RequestQueue
                val arg4 = arg4 as ControllerCallback

                val myInstance = impl.controllerStore
                // success records whether onConnected was delivered; the catch block relies on it
                // to decide whether to send onDisconnected.
                var success = false

                try {
                    impl.pendingControllers.remove(arg2)

                    // A released queue skips the whole connection and reaches the onDisconnected
                    // call after the try.
                    if (!arg3.isReleased()) {
                        val callbacks = arg2.stub as ControllerStub
                        com.bumptech.glide.d_2.G(callbacks)
                        val binder = callbacks.callback.asBinder()

                        val result = arg3.onConnect(arg2)
                        // A repeated connection request is only logged; the controller is still
                        // added with the new session and player commands.
                        val isDuplicate = myInstance.contains(arg2)
                        if (isDuplicate) {
                            MediaLog.warn("MediaSessionStub", "Controller $arg2 has sent connection request multiple times")
                        }

                        myInstance.add(binder, arg2, result.sessionCommands, result.playerCommands)
                        val sessionInfo = myInstance.getSequence(arg2)
                        // With no sequence for this controller, the request is ignored and the
                        // controller is disconnected after the try.
                        if (sessionInfo == null) {
                            MediaLog.warn("MediaSessionStub", "Ignoring connection request from unknown controller info")
                        } else {
                            val state = arg3.player
                            val connectedCalls = impl.snapshot(state.getState())

                            // Values from the connect result win, and a null pending intent, item
                            // list or extras falls back to the queue's own value.
                            val accepted = ConnectionRequest(
                                1004001300,
                                4,
                                impl,
                                result.pendingIntent ?: arg3.pendingIntent,
                                result.items ?: arg3.items,
                                result.sessionCommands,
                                result.playerCommands,
                                state.getAvailableCommands(),
                                Bundle(arg3.tokenHolder.info.extras),
                                result.extras ?: arg3.sessionExtras,
                                connectedCalls
                            )

                            // A queue released by this point skips onConnected and gets
                            // onDisconnected after the try.
                            if (!arg3.isReleased()) {
                                try {
                                    val pendingResult = sessionInfo.next()
                                    // A ControllerCallbackFrame gets the accepted request wrapped
                                    // as a binder under BINDER_KEY; other callbacks get it as a
                                    // Bundle for the controller's version.
                                    val payload = if (arg4 is ControllerCallbackFrame) {
                                        Bundle().apply {
                                            putBinder(ConnectionRequest.BINDER_KEY, ConnectionHandle(accepted))
                                        }
                                    } else {
                                        accepted.toBundle(arg2.version)
                                    }
                                    arg4.onConnected(pendingResult, payload)
                                    success = true
                                } catch (withDispatcher: RemoteException) {
                                    success = false
                                }

                                if (success) {
                                    // The listener is told unless filtering is on and this
                                    // controller is filtered; after a successful connect the
                                    // branch returns without disconnecting.
                                    if (!arg3.filterEnabled || !RequestQueue.isFiltered(arg2)) {
                                        arg3.listener.onControllerConnected(arg3.owner, arg2)
                                    }
                                    return
                                }
                            }
                        }
                    }
                } catch (throwable: Throwable) {
                    // A connection that was already accepted is not rejected afterwards
                    if (!success) {
                        // A RemoteException from onDisconnected is swallowed so that the original
                        // throwable is the one rethrown.
                        try {
                            arg4.onDisconnected(0)
                        } catch (e: RemoteException) {}
                    }
                    throw throwable
                }

                try {
                    // Reached on each path that did not connect: a released queue, a missing
                    // sequence, or a failed onConnected.
                    arg4.onDisconnected(0)
                } catch (e: RemoteException) {}
                return
            }

            12 -> {
                val queue = arg1 as RequestQueue
                val settableFuture = arg2 as SettableFuture<*>
                val arg3 = arg3 as ValueListener
                val arg4 = arg4 as ListenableFuture<*>

                val unused = MemoryDeletionAdapter.VERSION

                // A released queue settles the future with null without calling the listener;
                // otherwise any Throwable from accept fails the future, so the future is settled
                // on every path.
                if (queue.isReleased()) {
                    settableFuture.set(null)
                } else {
                    try {
                        arg3.accept(arg4)
                        settableFuture.set(null)
                    } catch (e: Throwable) {
                        settableFuture.setException(e)
                    }
                }
                return
            }

            13 -> {
                val store = arg1 as RequestQueue
                val deliverer = arg2 as Deliverer
                val callbacks = arg3 as Callbacks
                val arg4 = arg4 as List<*>

                val unused = MemoryDeletionAdapter.VERSION

                // The list is delivered only while the queue is not released; otherwise it is
                // dropped.
                if (!store.isReleased()) {
                    deliverer.deliver(store.player, callbacks, arg4)
                }
                return
            }

            14 -> {
                val json = arg1 as JSONObject
                val arg2 = arg2 as String
                val model = arg3 as PredictionRunner
                val arg4 = arg4 as String

                val paths = PredictionRunner.registeredPaths

                // When CrashReporter.isDisabled returns true for PredictionRunner, the branch
                // returns before doing any work.
                if (CrashReporter.isDisabled(PredictionRunner::class.java)) {
                    return
                }

                try {
                    // The inner catch swallows each Exception, so only Throwables that are not
                    // Exceptions, such as Errors, reach CrashReporter.report.
                    try {
                        val contextStr = Utility.getAppName(AppContext.getContext()) as String
                        // The app name, lowercased with the default locale, is used both to
                        // extract features from json and to build the text input with arg2 and the
                        // screen name.
                        val featureStr = contextStr.lowercase(Locale.getDefault())

                        val features = FeatureExtractor.extractFeatures(featureStr, json)
                        val textInput = FeatureExtractor.buildText(arg2, model.screenName, featureStr)

                        // Missing features, like missing model output below, end the branch with
                        // nothing saved.
                        if (features == null) {
                            return
                        }

                        val inputArray = arrayOf(features)
                        val launcher = ModelRunner.INSTANCE
                        val outputs = ModelRunner.predict(
                            ModelTask.MTML_APP_EVENT_PREDICTION,
                            inputArray,
                            arrayOf(textInput)
                        )

                        if (outputs == null) {
                            return
                        }

                        // The first output is saved under arg4 even when it is "other", but only a
                        // label other than "other" is logged as an event with arg2 and the
                        // features.
                        val issue = outputs[0]
                        ResultStore.save(arg4, issue)

                        if (issue != "other") {
                            val registered = PredictionRunner.registeredPaths
                            EventLogger.logEvent(issue, arg2, features)
                        }
                    } catch (_: Exception) {}
                } catch (outputs: Throwable) {
                    CrashReporter.report(PredictionRunner::class.java, outputs)
                }
                return
            }

            else -> {
                // Reached for every opcode not matched above.
                val scheduler = arg1 as EventScheduler
                val context = arg2 as TransportContext
                val completion = arg3 as CompletionCallback
                val event = arg4 as EventData

                val logger = EventScheduler.LOGGER

                try {
                    val backend = scheduler.backendRegistry.get(context.backendName)
                    // An unregistered backend is reported to completion as an
                    // IllegalArgumentException with the formatted message rather than thrown.
                    if (backend == null) {
                        val error = String.format(
                            "Transport backend '%s' is not registered",
                            context.backendName
                        )
                        logger.warning(error)
                        completion.onComplete(IllegalArgumentException(error))
                    } else {
                        // The backend decorates the event, the decorated event is stored inside
                        // the store's critical section, and completion gets null only after that
                        // returns.
                        val processedEvent = (backend as TransportFactory).decorate(event)
                        (scheduler.guard as EventStore).runCriticalSection(Task(12, scheduler, context, processedEvent))
                        completion.onComplete(null)
                    }
                } catch (e: Exception) {
                    // Any Exception from lookup, decoration or the critical section is logged and
                    // passed to completion, so completion is called once on each path.
                    logger.warning("Error scheduling event " + e.message)
                    completion.onComplete(e)
                }
                return
            }
        }
    }

}
