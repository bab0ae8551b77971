/*
 * Shares RxJava's single Scheduler as one constant, fetched at class initialization.
 */
package serialization.registry;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public abstract class TextCodecs {
    public static final Scheduler TEXT_CODEC = Schedulers.single();
}
