/*
 * Declares a closable byte source that reads into an okio Buffer and exposes a Timeout.
 */
package io.buffer;

import java.io.Closeable;

import okio.Buffer;
import okio.Timeout;

public interface Source extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();
}
