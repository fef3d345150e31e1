/*
 * Message-less IO exception that BlockEncoder.encode catches as its signal that encodeAtom has run
 * out of input.
 */
package com.common.tool.codec;

import java.io.IOException;

public class EndOfEncodingException extends IOException {
    public EndOfEncodingException() {
    }
}
