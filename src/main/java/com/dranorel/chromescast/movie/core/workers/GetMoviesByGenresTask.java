/*
 * Fetches one page of movies for a genre, optionally filtered by search text, and passes the
 * parsed Movies reply to the callback. Callers set the genre, page and query through the setters
 * before the task runs, and doInBackground reads those fields to fill the route.
 */
package com.dranorel.chromescast.movie.core.workers;

import android.content.Context;

import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.workers.BackgroundTask;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.model.Movies;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetMoviesByGenresTask extends BackgroundTask<Movies> {

    /**
     * Page and query default to 0 and empty text, so a task run without setters asks for the first
     * unfiltered page; genres defaults to 0.
     */
    private int pagination = 0;
    private String query = "";
    private int genres;

    public GetMoviesByGenresTask(Context ctx, BackgroundTaskCallBack<Movies> callBack) {
        super(ctx, callBack);
    }



    @Override
    protected Movies doInBackground() throws Exception {
        // The route's placeholders are filled in the order genre id, encoded query, page.
        final String url = getRouterBuilder(R.string.service_base_url)
                .build(R.string.get_movies_by_genre,genres ,this.query, pagination);

        return getNetworkManager().get(url, null, Movies.class);
    }

    public void setPagination(int pagination) {
        this.pagination = pagination;
    }

    public void setQuery(String query) {
        this.query = encode(query);
    }

    public void setData(int page,String query) {
        this.query = encode(query);
        this.pagination = page;
    }
    public void setGenres(int genres) {
        this.genres = genres;
    }

    /**
     * URL-encodes the query as UTF-8 so it can sit inside the route, e.g. "star wars" becomes
     * "star+wars". If the charset is rejected, the raw text is used unchanged.
     */
    private String encode(String query) {
        String data = "";
        try {
            data = URLEncoder.encode(query,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            data = query;
        }
        return data;
    }
}
