/*
 * Shared helpers that tie the Robolectric tests to the app's asynchronous loading. waitFor polls a
 * condition while draining the main looper, so results posted from worker threads are delivered.
 * count and loaded build the usual conditions from an adapter's size or the pull-to-refresh
 * spinner, and settle drains for a fixed time when there is nothing specific to wait for. movie
 * and openDetails reuse the app's own task and launch path to reach a details screen. titles and
 * findText read what the views show.
 */
package com.dranorel.chromescast.movie;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.core.model.Movies;
import com.dranorel.chromescast.movie.core.workers.GetMoviesTask;
import com.dranorel.chromescast.movie.ui.activity.DetailsMoviesActivity;
import com.dranorel.chromescast.movie.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import movieapi.MovieApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the movie API stand-in where service_base_url points, and waits on the app's background
 * work while the main looper runs.
 */
public final class TestSupport {

    public static MovieApiServer startServer() throws Exception {
        // The server binds to the host and port in service_base_url, the same string resource the
        // app reads, so no app setting has to change.
        URI uri = URI.create(RuntimeEnvironment.getApplication().getString(R.string.service_base_url));
        return MovieApiServer.start(uri.getHost(), uri.getPort());
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fixed 15-second deadline; a timeout throws an AssertionError that says only "timed out",
        // not which condition failed.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // Idling runs the callbacks that background work posted to the main looper; without
            // it, most conditions could never turn true. The 10 ms sleep gives worker threads time
            // to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything posted together with the result before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Callable<Boolean> count(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the adapter's item count rather than the laid-out rows, whereas titles
                // reads only the rows that are laid out.
                return list.getAdapter().getItemCount() == n;
            }
        };
    }

    /**
     * True once the screen's pull-to-refresh spinner is off, that is while no page request runs.
     */
    public static Callable<Boolean> loaded(final View screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires a SwipeRefreshLayout with id pull inside the given view.
                return !((SwipeRefreshLayout) screen.findViewById(R.id.pull)).isRefreshing();
            }
        };
    }

    /**
     * Lets background work that is not waited on come back, then runs what it posted.
     */
    public static void settle() throws Exception {
        // Thirty rounds of idle plus a 10 ms sleep give at least about 300 ms for replies to come
        // back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A movie of the server's first page, as the app's task reads it.
     */
    public static Movie movie(String id) throws Exception {
        // A one-slot array lets the anonymous callback hand the page out, because a captured local
        // must be final.
        final Movies[] page = new Movies[1];
        new GetMoviesTask(RuntimeEnvironment.getApplication(), new BackgroundTaskCallBack<Movies>() {
            @Override
            public void runOnUIThread(Movies result) {
                page[0] = result;
            }

            @Override
            public void runOnUIThread(Exception error) {
                // A task error fails the test instead of leaving waitFor to run until its
                // 15-second timeout.
                throw new AssertionError(error);
            }
        }).execute();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page[0] != null;
            }
        });
        // Searches only the first page, so an id that appears later ends in the "no movie" error.
        for (Movie movie : page[0].results) {
            if (movie.id.equals(id)) return movie;
        }
        throw new AssertionError("no movie " + id);
    }

    /**
     * The details screen as the home screen opens it for the movie.
     */
    public static DetailsMoviesActivity openDetails(Movie movie) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).create().get();
        // The intent that open starts from a created MainActivity is used to build the details
        // screen, so its extras arrive as they do in the app.
        DetailsMoviesActivity.open(home, movie);
        return Robolectric.buildActivity(DetailsMoviesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * The text of the R.id.name view in each row the list shows.
     */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Counts only rows that are laid out as children, and each row needs a TextView with id
        // name.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
            titles.add(name.getText().toString());
        }
        return titles;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly; returns
     * null when there is none.
     */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
