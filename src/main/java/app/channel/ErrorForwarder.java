/*
 * Passes errors from RxJava 2 or RxJava 3 streams to an ErrorHandler; accept casts its argument to
 * Throwable, so any other value throws ClassCastException.
 */
package app.channel;

import errors.ErrorHandler;
import io.reactivex.functions.Consumer;

public final class ErrorForwarder implements Consumer<Object>, io.reactivex.rxjava3.functions.Consumer<Object> {
    public final int kind;
    public final ErrorHandler handler;

    public ErrorForwarder(ErrorHandler errorHandler, int i) {
        this.kind = i;
        this.handler = errorHandler;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        this.handler.onError(th);
    }
}
