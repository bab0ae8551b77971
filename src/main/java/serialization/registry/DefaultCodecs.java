package serialization.registry;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public abstract class DefaultCodecs {
    public static final Scheduler PRIMARY_CODEC;
    public static final Scheduler SECONDARY_CODEC;
    public static final Scheduler TERTIARY_CODEC;

    static {
        // RxJava's shared schedulers, in the order it creates them: single, computation, io.
        PRIMARY_CODEC = Schedulers.single();
        SECONDARY_CODEC = Schedulers.computation();
        TERTIARY_CODEC = Schedulers.io();
        Schedulers.trampoline();
        Schedulers.newThread();
    }
}
