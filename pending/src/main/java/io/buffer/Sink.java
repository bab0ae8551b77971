package io.buffer;

import java.io.Closeable;
import java.io.Flushable;

import io.buffer.j_2;
import io.buffer.l0_2;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    l0_2 timeout();

    /**
     * Writes byteCount bytes taken from source into this sink.
     */
    void write(j_2 source, long byteCount);
}
