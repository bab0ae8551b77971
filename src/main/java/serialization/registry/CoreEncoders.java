/*
 * Shares RxJava's computation Scheduler as one constant, fetched at class initialization.
 */
package serialization.registry;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public abstract class CoreEncoders {
    public static final Scheduler CORE_ENCODER = Schedulers.computation();
}
