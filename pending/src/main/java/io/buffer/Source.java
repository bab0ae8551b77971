package io.buffer;

import java.io.Closeable;

import io.buffer.j_2;
import io.buffer.l0_2;

public interface Source extends Closeable {
    /**
     * Reads at most byteCount bytes into sink and returns a long count.
     */
    long read(j_2 sink, long byteCount);

    l0_2 timeout();
}
