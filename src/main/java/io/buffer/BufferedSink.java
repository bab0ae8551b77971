/*
 * Declares a byte sink that is also a WritableByteChannel and exposes its okio Buffer. Most write
 * methods return a BufferedSink, so callers can chain writes.
 */
package io.buffer;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;

public interface BufferedSink extends Sink, WritableByteChannel {
    Buffer buffer();

    BufferedSink emit();

    BufferedSink emitCompleteSegments();

    @Override
    void flush();

    BufferedSink write(ByteString byteString);

    BufferedSink writeUtf8(String string);

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    /**
     * Returns a long count rather than the sink, so this call cannot be chained like the write
     * methods.
     */
    long writeAll(Source source);

    BufferedSink writeByte(int b);

    BufferedSink writeDecimalLong(long v);

    BufferedSink writeHexLong(long v);

    BufferedSink writeInt(int i);

    BufferedSink writeShort(int s);

    /**
     * The range bounds come before the string here.
     */
    BufferedSink writeUtf8Range(int beginIndex, int endIndex, String string);
}
