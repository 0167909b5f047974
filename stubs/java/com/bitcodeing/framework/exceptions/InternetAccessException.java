package com.bitcodeing.framework.exceptions;

import java.io.IOException;

/**
 * Stand-in for the app's base framework: the server could not be reached.
 */
public class InternetAccessException extends IOException {
    public InternetAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
