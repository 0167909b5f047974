package com.dranorel.chromescast.movie.core.exceptions;

/**
 * Exception al cancelar el login
 */
public class CancelLogin extends Exception {
    /**
     * Passed to onSessionException when the user cancels the Facebook login.
     */
    public CancelLogin(String message) {
        super(message);
    }
}
