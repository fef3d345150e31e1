/*
 * Checked IO exception that carries a message, for encoding errors.
 */
package com.common.tool.codec;

import java.io.IOException;

public class EncodingException extends IOException {
    public EncodingException(String message) {
        super(message);
    }
}
