/*
 * Checks paging on the home lists against MovieApiServer. The first tab adds pages as the list
 * scrolls and stops at an empty page. The recent tab retries a failed page on each pull and never
 * repeats a loaded one. GetMoviesTask reports a stopped server to its callback as
 * InternetAccessException. Loads are awaited with TestSupport.waitFor and settle so each page
 * request can finish before the next check.
 */
package com.dranorel.chromescast.movie;

import android.support.v7.widget.RecyclerView;

import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.exceptions.InternetAccessException;
import com.dranorel.chromescast.movie.core.model.Movies;
import com.dranorel.chromescast.movie.core.workers.GetMoviesTask;
import com.dranorel.chromescast.movie.ui.activity.MainActivity;
import com.dranorel.chromescast.movie.ui.fragments.home.RecentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import movieapi.MovieApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    @Test
    public void firstTabListsPagesAsTheListScrolls() throws Exception {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.items);

        // The first page holds ten rows, and the three titles pin the server's order.
        TestSupport.waitFor(TestSupport.count(list, 10));
        assertEquals(Arrays.asList("La noche de los faroles", "El último puerto", "Carrera contra el viento"),
                TestSupport.titles(list).subList(0, 3));

        // Scrolling past row 5 of 10 asks for page 2, then row 15 of 20 for page 3 (the last, 5 rows).
        for (int total : new int[]{20, 25}) {
            // Capped at 30 steps per page, so a list that stops loading fails in waitFor instead
            // of looping forever.
            for (int i = 0; i < 30 && list.getAdapter().getItemCount() < total; i++) {
                list.scrollBy(150, 0);
                TestSupport.settle();
            }
            TestSupport.waitFor(TestSupport.count(list, total));
        }

        // Row 20 of 25 asks for page 4, which is empty: the list stays as it was.
        for (int i = 0; i < 30; i++) {
            list.scrollBy(150, 0);
        }
        TestSupport.settle();
        assertEquals(25, list.getAdapter().getItemCount());
        // The last attached row shows page 3's final title, so nothing was appended or repeated.
        assertEquals("Cuentos de la noche larga", TestSupport.titles(list).get(list.getChildCount() - 1));
    }

    @Test
    public void recentTabAsksAFailedPageAgainAndRepeatsNoPage() throws Exception {
        TestSupport.startServer();
        // Stopped before the activity is built, so the recent tab's first request fails.
        MovieApiServer.stop();
        RecentFragment recent;
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            recent = (RecentFragment) activity.getSupportFragmentManager().getFragments().get(1);
            TestSupport.settle();
            // Waits for the failed load to end before the server comes back, so the retry below is
            // a separate request.
            TestSupport.waitFor(TestSupport.loaded(recent.getView()));
        } finally {
            TestSupport.startServer();
        }

        // Each pull asks for the next page: the failed page 1, then 2 and 3; page 4 is empty, on every pull.
        RecyclerView list = (RecyclerView) recent.getView().findViewById(R.id.items);
        for (int total : new int[]{10, 20, 25, 25, 25}) {
            recent.onRefresh();
            // Each pull waits for its load to end, so the next onRefresh cannot start while a page
            // is still pending.
            TestSupport.waitFor(TestSupport.loaded(recent.getView()));
            assertEquals(total, list.getAdapter().getItemCount());
        }
        // Row 0 is the first movie of page 1, so the retried page came first rather than after
        // later pages.
        assertEquals("Operación Tormenta Gris", TestSupport.titles(list).get(0));
    }

    @Test
    public void serverDownReachesTheCallbackAsInternetAccessException() throws Exception {
        TestSupport.startServer();
        MovieApiServer.stop();
        // A one-element array lets the anonymous callback hand the error to the waiting test
        // thread.
        final Exception[] error = new Exception[1];
        try {
            new GetMoviesTask(RuntimeEnvironment.getApplication(), new BackgroundTaskCallBack<Movies>() {
                @Override
                public void runOnUIThread(Movies result) {
                }

                @Override
                public void runOnUIThread(Exception e) {
                    error[0] = e;
                }
            }).execute();
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return error[0] != null;
                }
            });
            // The stopped server must reach the callback's Exception overload as this framework
            // exception type.
            assertTrue(error[0] instanceof InternetAccessException);
        } finally {
            TestSupport.startServer();
        }
    }
}
