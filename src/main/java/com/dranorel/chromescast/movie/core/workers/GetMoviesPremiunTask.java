/*
 * Fetches one page from the premium movie listing, optionally filtered by search text, and passes
 * the parsed Movies reply to the callback. The page and query are set through the setters before
 * execution, and doInBackground builds the route from those stored fields.
 */
package com.dranorel.chromescast.movie.core.workers;

import android.content.Context;

import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.workers.BackgroundTask;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.model.Movies;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetMoviesPremiunTask extends BackgroundTask<Movies> {

    /**
     * The defaults request page 0 with no search text.
     */
    private int pagination = 0;
    private String query = "";

    public GetMoviesPremiunTask(Context ctx, BackgroundTaskCallBack<Movies> callBack) {
        super(ctx, callBack);
    }



    @Override
    protected Movies doInBackground() throws Exception {
        // The route takes the already encoded query and then the page number.
        final String url = getRouterBuilder(R.string.service_base_url)
                .build(R.string.get_movies_premiun_api, this.query , pagination);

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

    /**
     * UTF-8 URL-encodes the text, e.g. "star wars" becomes "star+wars". On an unsupported charset
     * the original text is kept, so the query is never left empty because encoding failed.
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
