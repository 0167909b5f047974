// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.exceptions;

import java.io.IOException;

/**
 * The server could not be reached.
 */
public class InternetAccessException extends IOException {
    public InternetAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
