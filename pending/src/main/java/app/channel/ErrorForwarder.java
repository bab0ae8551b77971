package app.channel;

import app.errors.ErrorHandler;

public final class ErrorForwarder implements rq.b_2 {
    public final int kind;
    public final ErrorHandler handler;

    public ErrorForwarder(ErrorHandler errorHandler, int i) {
        this.kind = i;
        this.handler = errorHandler;
    }

    /**
     * The value must be a Throwable or the cast throws; kind plays no part.
     */
    @Override
    public final void a(Object obj) {
        Throwable th = (Throwable) obj;
        this.handler.onError(th);
    }
}
