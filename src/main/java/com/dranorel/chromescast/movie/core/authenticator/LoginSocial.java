/*
 * Hooks a Facebook login into the app's session callback. loginWithFacebook registers a callback
 * on the given CallbackManager; a successful login triggers an asynchronous Graph "me" request
 * whose profile JSON is turned into an AuthRequest and handed to onReturnSession.onSession, while
 * cancellation, SDK errors, an empty profile and JSON parse failures go to onSessionException. The
 * callback only fires once the host forwards its activity results to that same CallbackManager.
 */
package com.dranorel.chromescast.movie.core.authenticator;

import android.content.Context;
import android.os.Bundle;

import com.bitcodeing.framework.common.CommonLogger;
import com.bitcodeing.framework.enums.LogType;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dranorel.chromescast.movie.core.abstranctions.onReturnSession;
import com.dranorel.chromescast.movie.core.exceptions.CancelLogin;
import com.dranorel.chromescast.movie.core.model.doRequest.AuthRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *
 * Esta clase debe ser usada para cuando se implemente la autenticacion con tu cuenta de facebook
 */
public final class LoginSocial {
    private static final String TAG = "LoginSocial";
    private static GoogleApiClient googleApiClient;
    private static GoogleSignInOptions.Builder gso;

    /**
     * @param context Información sobre aplicación
     * @param callbackManager Gestionador de métodos de devolución de llamada
     * @param callBack Objeto decorador
     */
    public static void loginWithFacebook(final Context context, final CallbackManager callbackManager, final onReturnSession callBack) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                // Cancellation is reported as a CancelLogin exception, so callers can tell it
                // apart from an SDK error by its type.
                callBack.onSessionException(new CancelLogin("Cancel into login with facebook"));
            }

            @Override
            public void onSuccess(LoginResult loginResult) {

                // newMeRequest reads the profile of the user who owns the new access token;
                // nothing is sent until executeAsync below.
                GraphRequest request = GraphRequest
                        .newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A failed request, e.g. on a lost connection, answers no profile.
                                if (object == null) {
                                    callBack.onSessionException(new FacebookException("No podemos acceder a tu perfil"));
                                    return;
                                }
                                try {

                                    CommonLogger.log(TAG, object.toString(), LogType.WARNING);
                                    AuthRequest user = new AuthRequest();

                                    // isNull is true when email is missing or JSON null;
                                    // user.email is then left unassigned and the login still
                                    // succeeds.
                                    if (!object.isNull("email"))
                                        user.email = object.getString("email");
                                    else
                                        new FacebookException("No podemos accerder a tu correo electronico");

                                    // getString throws JSONException if either name field is
                                    // absent, which ends in onSessionException; otherwise both are
                                    // joined with one space.
                                    user.name = object.getString("first_name") + " " + object.getString("last_name");

                                    // getJSONObject throws JSONException rather than returning
                                    // null when picture or data is missing, so that case also
                                    // reaches the catch; normally avatar becomes picture.data.url.
                                    if (object.getJSONObject("picture") != null)
                                        if (object.getJSONObject("picture").getJSONObject("data") != null)
                                            user.avatar = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                        else {
                                        }
                                    else
                                        user.avatar = "";

                                    callBack.onSession(user);

                                } catch (JSONException err) {
                                    err.printStackTrace();

                                    callBack.onSessionException(err);
                                }
                            }
                        });

                Bundle bn = new Bundle();
                // The sized picture field makes picture.data.url point to a 200 by 200 image; the
                // field list is sent as the request's fields parameter.
                bn.putString("fields", "id,first_name,last_name,email,gender,birthday,picture.width(200).height(200)");
                request.setParameters(bn);
                // Returns at once; onCompleted above runs when the response arrives.
                request.executeAsync();
            }
            @Override
            public void onError(FacebookException e) {
                callBack.onSessionException(e);
            }
        });


    }

    public static GoogleApiClient getGoogleApiClient() {

        return googleApiClient;
    }
}
