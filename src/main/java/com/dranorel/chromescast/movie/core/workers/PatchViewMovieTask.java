/*
 * Sends a PATCH with an empty body to the movie-view route for one movie and returns the server's
 * Integer reply to the callback.
 */
package com.dranorel.chromescast.movie.core.workers;

import android.content.Context;

import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.workers.BackgroundTask;
import com.dranorel.chromescast.movie.R;

public class PatchViewMovieTask extends BackgroundTask<Integer> {
    private String id;
    public PatchViewMovieTask(Context ctx, BackgroundTaskCallBack<Integer> task) {
        super(ctx, task);
    }

    @Override
    protected Integer doInBackground() throws Exception {
        final String url = getRouterBuilder(R.string.service_base_url)
                .build(R.string.get_movie_view_api, id);
       // setId must be called first, because the route is built from the id field and nothing sets
       // it otherwise.
       return getNetworkManager().patch(url,null,"",Integer.class);
    }

    public void setId(String id) {
        this.id = id;
    }
}
