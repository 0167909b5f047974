/*
 * Posts a login request to the auth route and parses the reply into a framework Session for the
 * callback. setData must be called before the task runs.
 */
package com.dranorel.chromescast.movie.core.workers;

import android.content.Context;

import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.models.Session;
import com.bitcodeing.framework.workers.BackgroundTask;
import com.google.gson.Gson;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.model.doRequest.AuthRequest;

public class PostAuthTask extends BackgroundTask<Session> {

    private AuthRequest data;

    public PostAuthTask(Context ctx, BackgroundTaskCallBack<Session> callBack) {
        super(ctx, callBack);
    }



    @Override
    protected Session doInBackground() throws Exception {
        final String url = getRouterBuilder(R.string.service_base_url)
                .build(R.string.post_auth_api);

        // The AuthRequest is serialized to JSON as the body. No token is sent because this call is
        // what creates the session.
        return getNetworkManager().post(url, null, new Gson().toJson(data), Session.class);
    }

    public void setData(AuthRequest data) {
        this.data = data;
    }
}
