/*
 * Posts a ranking for one movie and returns the server's Integer reply to the callback. setData
 * supplies both the body and the movie id, and the current session supplies the user identity.
 */
package com.dranorel.chromescast.movie.core.workers;

import android.content.Context;

import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.workers.BackgroundTask;
import com.google.gson.Gson;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.model.doRequest.RankingRequest;

public class PostRankingTask extends BackgroundTask<Integer> {

    private RankingRequest data;
    private String id;

    public PostRankingTask(Context ctx, BackgroundTaskCallBack<Integer> callBack) {
        super(ctx, callBack);
    }



    @Override
    protected Integer doInBackground() throws Exception {
        // The URL carries the movie id and the session email, and the session token authorizes the
        // post. Both are read from the security manager, so a session must exist when the task
        // runs.
        final String url = getRouterBuilder(R.string.service_base_url)
                .build(R.string.post_comments_api, id, getSecurityManager().getSession().email);

        return getNetworkManager().post(url, getSecurityManager().getSession().token, new Gson().toJson(data), Integer.class);
    }

    public void setData(RankingRequest data, String id) {
        this.data = data;
        this.id = id;
    }
}
