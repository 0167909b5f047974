/*
 * Login result callback: onSession gets the built AuthRequest, onSessionException any failure or
 * cancellation.
 */
package com.dranorel.chromescast.movie.core.abstranctions;

import com.dranorel.chromescast.movie.core.model.doRequest.AuthRequest;

public interface onReturnSession {
    public void onSession(AuthRequest sesion);
    public void onSessionException(Exception ex);
}
