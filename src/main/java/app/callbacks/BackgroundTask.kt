/*
 * Runs one of several small jobs chosen by kind, each casting three untyped arguments to the types
 * that job needs. The jobs build media session controllers, sync a surface, load attachment
 * thumbnails, switch tabs, finish login results, bridge task completions and deliver HTTP
 * callbacks. Because run takes no input, everything a job uses must be passed to the constructor.
 * Any kind without its own branch takes the last one, which delivers a failure to an HTTP
 * callback.
 */
package app.callbacks

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.SurfaceControl
import android.view.SurfaceView
import android.window.SurfaceSyncGroup
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import chat.AttachmentBinder
import chat.ImageLoadListener
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.facebook.FacebookException
import com.facebook.FacebookServiceException
import com.google.firebase.messaging.EnhancedIntentService
import java.util.concurrent.CancellationException
import app.base.BaseBindingFragment as TabFragment
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import login.LoginRequest
import login.NativeLoginHandler
import login.WebLoginHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import runnables.FutureCallbackTask
import ui.SurfaceSync
import views.AttachmentView

class BackgroundTask : Runnable {
    /**
     * Picks the branch in run; unlisted values fall through to the failure-delivery branch.
     */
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
                val service = arg0 as MediaSessionService
                val manager = arg1 as NotificationController
                val session = arg2 as MediaSession
                val controllers = manager.controllers
                // At most one controller is built per session. The future goes into the map before
                // it completes, so a second run during building does not start another.
                if (!controllers.containsKey(session)) {
                    val owner = manager.service
                    val listener = ControllerListener(owner, session)
                    val hints = Bundle()
                    hints.putBoolean("androidx.media3.session.MediaNotificationManager", true)
                    val builder = MediaController.Builder(owner, session.token)
                    builder.setConnectionHints(Bundle(hints))
                    builder.setListener(listener)
                    val mainLooper = Looper.getMainLooper()
                    // The controller's callbacks arrive on the main looper, whatever thread runs
                    // this job.
                    builder.setApplicationLooper(mainLooper)
                    val future = builder.buildAsync()
                    controllers.put(session, future)
                    // Completion is handled by FutureCallbackTask kind 8 on the manager's
                    // executor.
                    future.addListener(FutureCallbackTask(manager, future, listener, session, 8), manager.executor)
                }
                // The session is added to its service on every run, including when a controller already
                // existed.
                service.addSession(session)
            }

            1 -> {
                val queue = arg0 as SessionImpl
                val adapter = arg1 as ControllerPlayerTask
                val request = arg2 as ControllerHandle
                // A released queue skips the adapter, so nothing runs against its player after
                // release.
                if (!queue.isReleased()) {
                    adapter.execute(request, queue.player)
                }
            }

            2 -> {
                val holder = arg0 as SurfaceSync
                val view = arg1 as SurfaceView
                val runnable = arg2 as Runnable
                val rootSurfaceControl = view.rootSurfaceControl
                // Without a root surface control, neither the group nor the runnable is created or
                // run.
                if (rootSurfaceControl != null) {
                    val group = SurfaceSyncGroup("SurfaceSync")
                    holder.syncGroup = group
                    // check throws IllegalStateException if the group refuses the surface, before
                    // the runnable runs.
                    check(group.add(rootSurfaceControl) {})
                    runnable.run()
                    // An empty transaction is applied on the next draw of the root surface.
                    rootSurfaceControl.applyTransactionOnDraw(SurfaceControl.Transaction())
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
                // Without a thumbnail path, the image and play button are left untouched.
                if (path != null) {
                    val request = binder.imageRequests.load(path, "M").transition(DrawableTransitionOptions())
                    // The transformation, a placeholder taken from the current drawable and
                    // ImageLoadListener kind 0 are attached before into starts the load.
                    val transformation = view.buildTransformation(true)
                    (request.apply(RequestOptions().transform(transformation))
                        .placeholder(view.attachmentImage.drawable))
                        .listener(ImageLoadListener(view, 0))
                        .into(view.attachmentImage)
                    // The play button's visibility changes as soon as the load is requested, not
                    // when it finishes.
                    view.gifPlayButton.visibility = 8
                }
            }

            5 -> {
                val activity = arg0 as HomeActivity
                val next = arg1 as TabFragment
                val previous = arg2 as TabFragment
                // activeFragment is swapped first, then previous gets its unselected call, then
                // the fragment read back from the activity gets the selected call.
                activity.activeFragment = next
                previous.onTabUnselected()
                activity.activeFragment.onTabSelected()
                activity.onActiveFragmentChanged()
            }

            6 -> {
                val current = arg0 as String?
                val expected = arg1 as String?
                val fragment = arg2 as TabFragment
                // The selection callback runs only if both values are equal. Example: null and
                // null match, but "a" and "b" do not.
                if (current == expected) {
                    fragment.onTabSelected()
                }
            }

            7 -> {
                val handler = arg0 as WebLoginHandler
                val request = arg1 as LoginRequest
                val values = arg2 as Bundle
                // An error from prepareValues is reported through onWebComplete with null values
                // and the exception.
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
                    val error = exception.requestError
                    handler.handleError(request, error.errorType, error.errorMessage, error.errorCode.toString())
                } catch (exception: FacebookException) {
                    // Other failures report only their message.
                    handler.handleError(request, null, exception.message, null)
                }
            }

            9 -> {
                val callable = arg0 as Callable<*>
                val executor = arg1 as Executor
                val completion = arg2 as TaskCompletionSource<Any?>
                try {
                    (callable.call() as Task<Any?>).addOnCompleteListener(executor) {
                        if (it.isSuccessful) completion.setResult(it.result)
                        else completion.setException(it.exception ?: CancellationException())
                    }
                } catch (exception: Exception) {
                    // An exception thrown by call, or a result that is not a Task, fails the
                    // completion at once.
                    completion.setException(exception)
                }
            }

            10 -> {
                val worker = arg0 as EnhancedIntentService
                val intent = arg1 as Intent
                val completion = arg2 as TaskCompletionSource<Any?>
                try {
                    // The finally block completes the source with null even when handleIntent
                    // throws, and the throw still propagates.
                    worker.handleIntent(intent)
                } finally {
                    completion.setResult(null)
                }
            }

            11 -> {
                val holder = arg0 as Call<Any?>
                val callback = arg1 as Callback<Any?>
                val response = arg2 as Response<Any?>
                val call = holder
                // A call cancelled before delivery gets onFailure with IOException("Canceled")
                // instead of the response.
                if (call.isCanceled) {
                    callback.onFailure(call, IOException("Canceled"))
                } else {
                    callback.onResponse(call, response)
                }
            }

            else -> {
                // Passes the stored throwable to onFailure together with the call.
                val holder = arg0 as Call<Any?>
                val callback = arg1 as Callback<Any?>
                val error = arg2 as Throwable
                callback.onFailure(holder, error)
            }
        }
    }
}
