package io.buffer;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import io.buffer.d0_2;
import io.buffer.h_2;
import io.buffer.j_2;
import io.buffer.m_2;

/**
 * Reads that declare EOFException throw it when the data ends before the value is complete.
 */
public interface BufferedSource extends Source, ReadableByteChannel {
    j_2 buffer();

    d0_2 peek();

    boolean exhausted();

    void require(long byteCount) throws EOFException;

    m_2 readByteString(long byteCount) throws EOFException;

    long indexOf(m_2 byteString);

    long readAll(Sink sink);

    /**
     * Answers with a boolean about byteCount bytes, where require declares EOFException.
     */
    boolean request(long byteCount);

    long readDecimalLong() throws EOFException;

    String readUtf8(long byteCount) throws EOFException;

    String readUtf8LineStrict() throws EOFException;

    void readFully(j_2 sink, long byteCount) throws EOFException;

    String readString(Charset charset);

    h_2 inputStream();

    long indexOfElement(m_2 targetBytes);

    boolean rangeEquals(long offset, m_2 bytes);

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
