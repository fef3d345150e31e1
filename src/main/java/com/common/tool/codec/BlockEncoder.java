/*
 * Abstract line-oriented encoder: encode pulls input through a PushbackInputStream and lets
 * subclasses emit it atom by atom, with hooks at the start, after each line and at the end. Each
 * line is split into atoms of getBytesPerAtom bytes, with a shorter final atom when the line
 * length is not a multiple of that size. The loop has no natural exit and stops only when
 * encodeAtom throws EndOfEncodingException, which the base encodeAtom does on every call.
 */
package com.common.tool.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class BlockEncoder {

    /**
     * Hook that can size each line from the stream; by default every line is getBytesPerLine
     * bytes.
     */
    protected int getLineLength(PushbackInputStream in, OutputStream out) {
        return getBytesPerLine();
    }

    protected void encodeAtom(PushbackInputStream in, OutputStream out, int count)
            throws IOException {
        throw new EndOfEncodingException();
    }

    /**
     * Returns the number of bytes stored, fewer than count when input ends early, or -1 when the
     * stream was already at its end. With count 3 and two bytes left, it stores them at offset and
     * offset+1 and returns 2.
     */
    protected int readBytes(InputStream in, byte[] buffer, int offset, int count)
            throws IOException {
        int value = 0;
        for (int status = 0; status < count; ++status) {
            value = in.read();
            if (value == -1) {
                if (status == 0) {
                    status = -1;
                }
                return status;
            }
            buffer[status + offset] = (byte) value;
        }
        return count;
    }

    public void encode(InputStream inputStream, OutputStream outputStream) throws IOException {
        PushbackInputStream pushbackInputStream = new PushbackInputStream(inputStream);
        encodeStart(pushbackInputStream, outputStream);
        try {
            // Runs until encodeAtom signals the end of input.
            while (true) {
                int lineLength = getLineLength(pushbackInputStream, outputStream);
                int currentOffset;
                // With 3-byte atoms and a 57-byte line, this loop encodes offsets 0 to 51 as
                // eighteen full atoms and stops at offset 54.
                for (currentOffset = 0; getBytesPerAtom() + currentOffset < lineLength; currentOffset = getBytesPerAtom() + currentOffset) {
                    encodeAtom(pushbackInputStream, outputStream, getBytesPerAtom());
                    getBytesPerAtom();
                }
                // 54 + 3 equals 57, so the last atom is full; with a 10-byte line the loop stops
                // at offset 9 and the else branch encodes one byte.
                if (getBytesPerAtom() + currentOffset == lineLength) {
                    encodeAtom(pushbackInputStream, outputStream, getBytesPerAtom());
                    getBytesPerAtom();
                } else {
                    encodeAtom(pushbackInputStream, outputStream, lineLength - currentOffset);
                }
                encodeLineEnd(pushbackInputStream, outputStream);
            }
        } catch (EndOfEncodingException ignored) {
        }
        // Reached only through the end-of-input exception, so the end hook runs once after the
        // last line.
        encodeEnd(pushbackInputStream, outputStream);
    }

    public byte[] encodeString(String s) throws IOException {
        byte[] buffer = new byte[s.length()];
        // This deprecated getBytes keeps only the low eight bits of each char, so characters above
        // 255 do not survive.
        s.getBytes(0, s.length(), buffer, 0);
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encode(in, out);
        return out.toByteArray();
    }

    protected abstract int getBytesPerAtom();

    protected void encodeStart(PushbackInputStream in, OutputStream out) {
    }

    protected abstract int getBytesPerLine();

    protected void encodeEnd(PushbackInputStream in, OutputStream out) {
    }

    protected void encodeLineEnd(PushbackInputStream in, OutputStream out) {
    }
}
