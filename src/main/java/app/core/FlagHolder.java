package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The flag starts false (not yet released); AtomicBoolean lets threads read and flip it without locking.
 */
public final class FlagHolder {
    public final AtomicBoolean enabled = new AtomicBoolean(false);
}
