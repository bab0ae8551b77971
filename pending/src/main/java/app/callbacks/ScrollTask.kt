/*
 * Carries seven untyped fields and, by kind, either admits and queues a session command from a
 * controller or forwards a scroll request to a layout manager. For kind 0, first through fourth
 * are the stub, controller, session and task, firstNumber is the command and secondNumber the
 * sequence number. A command that is not available is answered at once, and otherwise the work
 * goes into the controller's queue. Every other kind reads the position from a Ref.IntRef only
 * when run() executes, so any change made to it before then is used.
 */
package app.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager
import kotlin.jvm.internal.Ref
import tasks.SessionTaskRunner

class ScrollTask(
    val first: Any,
    val second: Any,
    val firstNumber: Int,
    val secondNumber: Int,
    val third: Any,
    val fourth: Any,
    val kind: Int,
) : Runnable {
        override fun run() {
            when (kind) {
                0 -> {
                    val stub = first as SessionStub
                    val controller = second as ControllerHandle
                    val seq = secondNumber
                    val session = third as SessionImpl
                    val task = fourth as SessionTask
                    val controllers = stub.controllers
                    val command = firstNumber
                    // A rejected command gets CommandResult(-4) under the same seq, and nothing is
                    // queued or run.
                    if (!controllers.isCommandAvailable(command, controller)) {
                        SessionStub.sendResult(controller, seq, CommandResult(-4))
                    } else {
                        session.resolveController(controller)
                        // Fails fast when the session has no callback.
                        session.callback.javaClass
                        if (command == 27) {
                            // This command runs right away; the queue only gets a finished placeholder.
                            SessionTaskRunner(task, session, controller, seq, 5).run()
                            controllers.enqueue(controller, command, DoneTask())
                        } else {
                            // The lambda captures session, controller and seq, so task.run
                            // executes only when the queue invokes it.
                            controllers.enqueue(controller, command) { task.run(session, controller, seq) }
                        }
                    }
                }
                else -> {
                    val manager = first as SmootherScrollingLinearLayoutManager
                    val position = second as Ref.IntRef
                    val view = third as View
                    val recyclerView = fourth as RecyclerView
                    // firstNumber and secondNumber pass through unchanged as the two int arguments
                    // after the position.
                    manager.scrollToChild(position.element, firstNumber, secondNumber, view, recyclerView)
                }
            }
        }
    }
