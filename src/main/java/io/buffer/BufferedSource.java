/*
 * Declares a byte source that joins this package's Source with ReadableByteChannel and exposes its
 * okio Buffer. Reads come as typed values, strings and byte strings, alongside searches, range
 * checks and peeks.
 */
package io.buffer;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import java.io.InputStream;

import okio.Buffer;
import okio.ByteString;

public interface BufferedSource extends Source, ReadableByteChannel {
    Buffer buffer();

    /**
     * Returns okio's own BufferedSource type, not this interface, so callers of peek work with
     * okio's API.
     */
    okio.BufferedSource peek();

    boolean exhausted();

    /**
     * Signals a shortfall by throwing EOFException, while request below reports the same condition
     * as a boolean.
     */
    void require(long byteCount) throws EOFException;

    ByteString readByteString(long byteCount) throws EOFException;

    long indexOf(ByteString byteString);

    /**
     * Drains into this package's Sink and returns a long byte count.
     */
    long readAll(Sink sink);

    boolean request(long byteCount);

    long readDecimalLong() throws EOFException;

    String readUtf8(long byteCount) throws EOFException;

    String readUtf8LineStrict() throws EOFException;

    void readFully(Buffer sink, long byteCount) throws EOFException;

    String readString(Charset charset);

    InputStream inputStream();

    long indexOfElement(ByteString targetBytes);

    /**
     * Compares the bytes starting at offset with the given ByteString and answers with a boolean.
     */
    boolean rangeEquals(long offset, ByteString bytes);

    /**
     * Chooses among the ByteStrings held in a ByteStringList and returns an int result.
     */
    int select(ByteStringList options);

    int readIntLe() throws EOFException;

    long readHexadecimalUnsignedLong() throws EOFException;

    byte readByte() throws EOFException;

    void readFully(byte[] sink) throws EOFException;

    int readInt() throws EOFException;

    long readLong() throws EOFException;

    short readShort() throws EOFException;

    void skip(long byteCount);
}
