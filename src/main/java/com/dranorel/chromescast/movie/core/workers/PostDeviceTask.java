/*
 * Registers the device with the service by posting the DevicesRequest set through setGoogleToken.
 * The server's Integer reply goes to the callback.
 */
package com.dranorel.chromescast.movie.core.workers;

import android.content.Context;

import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.workers.BackgroundTask;
import com.google.gson.Gson;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.model.doRequest.DevicesRequest;

public class PostDeviceTask extends BackgroundTask<Integer> {

    private DevicesRequest token;

    public PostDeviceTask(Context ctx, BackgroundTaskCallBack<Integer> callBack) {
        super(ctx, callBack);
    }



    @Override
    protected Integer doInBackground() throws Exception {
        final String url = getRouterBuilder(R.string.service_base_url)
                .build(R.string.post_register_devices_api);

        // The request is sent as JSON with no auth token, so it does not depend on a logged-in
        // session.
        return getNetworkManager().post(url, null, new Gson().toJson(token), Integer.class);
    }

    public void setGoogleToken(DevicesRequest token) {
        this.token = token;
    }
}
