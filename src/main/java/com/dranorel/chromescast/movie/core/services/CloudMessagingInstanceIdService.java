/*
 * Sends this device's Firebase push token to the server through a PostDeviceTask. The platform
 * calls onTokenRefresh when the token changes. Both it and CloudMessagingRegistrationService use
 * the static sendRegistrationToServer. That method pairs the token with the device id through
 * bind, then runs the task, whose callbacks only log the result or the error.
 */
package com.dranorel.chromescast.movie.core.services;

import android.content.Context;
import android.util.Log;

import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.common.CommonLogger;
import com.bitcodeing.framework.enums.LogType;
import com.bitcodeing.framework.managers.SecurityManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dranorel.chromescast.movie.core.model.doRequest.DevicesRequest;
import com.dranorel.chromescast.movie.core.workers.PostDeviceTask;

import java.io.IOException;

public class CloudMessagingInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "CloudMessagingInstance";

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();

        Log.i(TAG, "Refreshed token:" + token);

        // Returning early on a missing token keeps this path from reaching the
        // NullPointerException that sendRegistrationToServer throws for the same case.
        if (token == null || token.isEmpty()) return;

        try {
            sendRegistrationToServer(this, token);
        } catch (IOException e) {
            Log.i(TAG, "" + e);
        }
    }

    /**
     * Rejects a null or empty token with NullPointerException before any task is built. The
     * registration service catches it along with every other exception and records failure.
     */
    public static void sendRegistrationToServer(Context context, String token) throws IOException, NullPointerException {
        if (token == null || token.isEmpty())
            throw new NullPointerException("google cloud messaging is null or empty");
        PostDeviceTask task = new PostDeviceTask(context, new BackgroundTaskCallBack<Integer>() {
            @Override
            public void runOnUIThread(Integer data) {
                CommonLogger.log(TAG, "RESUTL-----> : " + data, LogType.WARNING);
            }

            @Override
            public void runOnUIThread(Exception e) {
                CommonLogger.log(TAG, "ERRRRORRR", LogType.WARNING);
                CommonLogger.log(TAG, e, LogType.ERROR);
            }
        });
        DevicesRequest device = bind(token, context);
        task.setGoogleToken(device);
        task.execute();
    }

    /**
     * Builds the request from the given token and the device id that SecurityManager reports for
     * this context.
     */
    public static DevicesRequest bind(String gcmToken, Context context) {
        DevicesRequest parameters = new DevicesRequest();
        parameters.token = gcmToken;
        parameters.id = SecurityManager.getDeviceId(context);
        return parameters;
    }
}
