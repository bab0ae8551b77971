/*
 * Shares RxJava's newThread Scheduler as one constant, fetched at class initialization.
 */
package serialization.registry;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public abstract class StreamCodecs {
    public static final Scheduler STREAM_CODEC = Schedulers.newThread();
}
