/*
 * Debounces a task. Each invoke cancels any pending post of task on handler and reposts it after
 * delayMillis, so only the last call in a burst runs.
 */
package app.core;

import android.os.Handler;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import tasks.WorkTask;

public final class DelayedRunnable implements Function1 {
    public final Handler handler;

    public final Runnable task;

    public final long delayMillis;

    public DelayedRunnable(Handler handler, WorkTask workTask, long delayMillis) {
        this.handler = handler;
        this.task = workTask;
        this.delayMillis = delayMillis;
    }

    @Override
    public final Object invoke(Object obj) {

        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMillis);
        return Unit.INSTANCE;
    }
}
