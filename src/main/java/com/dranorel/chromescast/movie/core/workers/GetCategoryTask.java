/*
 * Fetches the genre list from the service in the background and hands it to the callback given at
 * construction. The URL joins the service base address with the genres route.
 */
package com.dranorel.chromescast.movie.core.workers;

import android.content.Context;

import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.workers.BackgroundTask;
import com.google.gson.reflect.TypeToken;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.model.Genres;

import java.lang.reflect.Type;
import java.util.List;

public class GetCategoryTask extends BackgroundTask<List<Genres>> {


    public GetCategoryTask(Context ctx, BackgroundTaskCallBack<List<Genres>> callBack) {
        super(ctx, callBack);
    }

    @Override
    protected List<Genres> doInBackground() throws Exception {
        final String url = getRouterBuilder(R.string.service_base_url)
                .build(R.string.get_genres_api);

        // The anonymous TypeToken subclass keeps the List<Genres> element type for parsing, which
        // List.class alone would lose.
        final Type typeToken = new TypeToken<List<Genres>>() {
        }.getType();

        return getNetworkManager().get(url, null, typeToken);
    }
}
