/*
 * Abstract encoder that reads input in lines of getBytesPerLine bytes and passes each line to
 * encodeAtom in atoms of getBytesPerAtom bytes. It writes a line break between full lines.
 * Subclasses supply the atom encoding and may override the per-line length and trailer hooks. Line
 * breaks go through a PrintStream wrapping the target stream.
 */
package com.common.tool.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class TextEncoder {
    protected PrintStream printer;

    protected void setOutput(OutputStream out) {
        this.printer = new PrintStream(out);
    }

    protected void writeNewLine(OutputStream out) {
        this.printer.println();
    }

    /**
     * Fills block until it is full or input ends, and returns the number of bytes stored, which is
     * 0 at end of input.
     */
    protected int readBlock(InputStream in, byte[] block)
            throws IOException {
        for (int len = 0; len < block.length; ++len) {
            int i = in.read();
            if (i == -1) {
                return len;
            }
            block[len] = (byte) i;
        }
        return block.length;
    }

    public void encode(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[getBytesPerLine()];
        this.setOutput(outputStream);
        while (true) {
            int length = readBlock(inputStream, buffer);
            if (length == 0) {
                break;
            }
            this.writeBlockLength(outputStream, length);
            // A 10-byte line with 3-byte atoms gives atoms of length 3 at offsets 0, 3 and 6 and a
            // final atom of length 1 at offset 9.
            for (int offset = 0; offset < length; offset += getBytesPerAtom()) {
                if (offset + getBytesPerAtom() <= length) {
                    this.encodeAtom(outputStream, buffer, offset, getBytesPerAtom());
                } else {
                    this.encodeAtom(outputStream, buffer, offset, length - offset);
                }
            }
            // A short line can only come from end of input, so it ends encoding with no trailing
            // break. With 57-byte lines, 100 bytes give a full line, a break and a 43-byte line.
            // 114 bytes give two full lines, each followed by a break, and then an empty read
            // stops the loop.
            if (length < getBytesPerLine()) {
                break;
            }
            this.writeNewLine(outputStream);
        }
        this.writeEnd(outputStream);
    }

    public String encodeToString(byte[] buf) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        try {
            encode(bis, baos);
            // Decodes the output as ISO-8859-1, one char per byte; any failure, including one from
            // encode, is rethrown as an Error.
            return baos.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    protected abstract int getBytesPerAtom();

    protected void writeBlockLength(OutputStream out, int lenght) {
    }

    protected abstract void encodeAtom(OutputStream out, byte[] block, int start, int length)
            throws IOException;

    protected abstract int getBytesPerLine();

    protected void writeEnd(OutputStream out) {
    }
}
