/*
 * Shares RxJava's io Scheduler as one constant, fetched at class initialization.
 */
package serialization.registry;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public abstract class CoreDecoders {
    public static final Scheduler CORE_DECODER = Schedulers.io();
}
