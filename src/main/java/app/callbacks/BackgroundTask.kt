package app.callbacks

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.SurfaceView
import chat.AttachmentBinder
import chat.ImageLoadListener
import com.bumptech.glide.d_2
import com.bumptech.glide.j_2
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.facebook.FacebookException
import com.facebook.FacebookServiceException
import compat.SurfaceCompat
import controller.ControllerBuilder
import executors.TaskForwarder
import app.base.BaseBindingFragment as TabFragment
import graphics.Transactions
import imageoptions.ImageOptions
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import login.LoginRequest
import login.NativeLoginHandler
import login.WebLoginHandler
import messaging.IntentWorker
import notification.ServiceLink
import rest.ApiCall
import rest.ApiResponse
import rest.CallbackHolder
import rest.ResponseCallback
import runnables.DoneRunnable
import runnables.FutureCallbackTask
import surface.SyncGroups
import tasks.TaskCompletion
import tasks.TaskResult
import transform.DefaultTransition
import ui.SurfaceSync
import views.AttachmentView

class BackgroundTask : Runnable {
    val kind: Int
    val arg0: Any?
    val arg1: Any?
    val arg2: Any?

    constructor(kind: Int, arg0: Any?, arg1: Any?, arg2: Any?) {
        this.kind = kind
        this.arg0 = arg0
        this.arg1 = arg1
        this.arg2 = arg2
    }

    override fun run() {
        when (kind) {
            0 -> {
                val service = arg0 as MediaService
                val manager = arg1 as NotificationController
                val session = arg2 as SessionHolder
                val controllers = manager.controllers
                if (!controllers.containsKey(session)) {
                    val owner = manager.service
                    val listener = ControllerListener(owner, session)
                    val hints = Bundle()
                    hints.putBoolean("androidx.media3.session.MediaNotificationManager", true)
                    val builder = ControllerBuilder(owner, session.impl.token)
                    // The Bundle copy means later changes to hints do not reach the builder.
                    builder.connectionHints = Bundle(hints)
                    builder.listener = listener
                    val mainLooper = Looper.getMainLooper()
                    builder.applicationLooper = mainLooper
                    val future = builder.buildAsync()
                    // The future is stored before its listener is attached, so the entry exists
                    // whenever that listener runs. A session that already has an entry gets no
                    // second controller.
                    controllers.put(session, future)
                    future.addListener(FutureCallbackTask(manager, future, listener, session, 8), manager.executor)
                }
                // The service link is set on every run, including when a controller already
                // existed.
                session.impl.serviceLink = ServiceLink(service)
            }

            1 -> {
                val queue = arg0 as RequestQueue
                val adapter = arg1 as MemoryDeletionAdapter
                val request = arg2 as PlayerRequest
                // A released queue drops the request.
                if (!queue.isReleased()) {
                    adapter.apply(queue.player, request)
                }
            }

            2 -> {
                val holder = arg0 as SurfaceSync
                val view = arg1 as SurfaceView
                val runnable = arg2 as Runnable
                val rootSurfaceControl = view.rootSurfaceControl
                // Without a root surface control nothing happens, and runnable is not run either.
                // Otherwise it runs after the root joins the sync group and before the transaction
                // is applied.
                if (rootSurfaceControl != null) {
                    val group = SyncGroups.newGroup()
                    holder.syncGroup = group
                    d_2.F(group.add(rootSurfaceControl, DoneRunnable(3)))
                    runnable.run()
                    SurfaceCompat.applyTransaction(rootSurfaceControl, Transactions.create())
                }
            }

            3 -> {
                // Always fails.
                throw NullPointerException()
            }

            4 -> {
                val attachment = arg0 as Attachment
                val binder = arg1 as AttachmentBinder
                val view = arg2 as AttachmentView
                val path = attachment.thumbnailPath
                if (path != null) {
                    val request = binder.imageRequests.loadSized(path, "M").F(DefaultTransition()) as j_2
                    val transformation = view.buildTransformation(true)
                    (request.L_2(ImageOptions().applyTransformation(transformation, true) as ImageOptions)
                        .x(view.attachmentImage.drawable) as j_2)
                        .R(ImageLoadListener(view, 0))
                        .P(view.attachmentImage)
                    // 8 is View.GONE, hiding the play button once a thumbnail is loading.
                    view.gifPlayButton.visibility = 8
                }
            }

            5 -> {
                val activity = arg0 as HomeActivity
                val next = arg1 as TabFragment
                val previous = arg2 as TabFragment
                // The new fragment becomes active before the callbacks, and the previous one is
                // unselected first.
                activity.activeFragment = next
                previous.onTabUnselected()
                activity.activeFragment.onTabSelected()
                activity.onActiveFragmentChanged()
            }

            6 -> {
                val current = arg0 as String?
                val expected = arg1 as String?
                val fragment = arg2 as TabFragment
                // String equality here is by content, and two nulls count as equal.
                if (current == expected) {
                    fragment.onTabSelected()
                }
            }

            7 -> {
                val handler = arg0 as WebLoginHandler
                val request = arg1 as LoginRequest
                val values = arg2 as Bundle
                try {
                    handler.prepareValues(values, request)
                    handler.onWebComplete(request, values, null)
                } catch (exception: FacebookException) {
                    handler.onWebComplete(request, null, exception)
                }
            }

            8 -> {
                val handler = arg0 as NativeLoginHandler
                val request = arg1 as LoginRequest
                val extras = arg2 as Bundle
                try {
                    handler.checkValues(extras, request)
                    handler.handleSuccess(extras, request)
                } catch (exception: FacebookServiceException) {
                    val error = exception.I
                    handler.handleError(request, error.errorType, error.errorMessage(), error.errorCode.toString())
                } catch (exception: FacebookException) {
                    handler.handleError(request, null, exception.message, null)
                }
            }

            9 -> {
                val callable = arg0 as Callable<*>
                val executor = arg1 as Executor
                val completion = arg2 as TaskCompletion
                // A throw from call or from onComplete is put on the completion instead of
                // escaping run.
                try {
                    (callable.call() as TaskResult).onComplete(executor, TaskForwarder(1, completion))
                } catch (exception: Exception) {
                    completion.setException(exception)
                }
            }

            10 -> {
                val worker = arg0 as IntentWorker
                val intent = arg1 as Intent
                val completion = arg2 as TaskCompletion
                try {
                    worker.handleIntent(intent)
                } finally {
                    completion.setResult(null)
                }
            }

            11 -> {
                val holder = arg0 as CallbackHolder
                val callback = arg1 as ResponseCallback
                val response = arg2 as ApiResponse
                val call = holder.call as ApiCall
                // Cancellation is checked at delivery, so a response arriving after cancel is
                // reported as an IOException failure.
                if (call.delegate.isCanceled()) {
                    callback.onFailure(call, IOException("Canceled"))
                } else {
                    callback.onResponse(call, response)
                }
            }

            else -> {
                // Every kind other than 0 to 11 delivers arg2 as a failure.
                val holder = arg0 as CallbackHolder
                val callback = arg1 as ResponseCallback
                val error = arg2 as Throwable
                callback.onFailure(holder.call as ApiCall, error)
            }
        }
    }
}
