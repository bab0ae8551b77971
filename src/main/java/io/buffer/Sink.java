/*
 * Declares a closable, flushable byte sink that takes bytes from an okio Buffer and exposes a
 * Timeout.
 */
package io.buffer;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    Timeout timeout();

    void write(Buffer source, long byteCount);
}
